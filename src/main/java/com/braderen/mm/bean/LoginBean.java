/*
 * Login reply: status and errmsg, plus list, whose entries carry uid, username, nickname and
 * avatar.
 */
package com.braderen.mm.bean;

import java.util.List;

public class LoginBean {
    private int status;
    private String errmsg;
    /**
     * The user fields sit inside list entries rather than at the top level, so callers read the
     * entries to get them.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uid;
        private String username;
        private String nickname;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
