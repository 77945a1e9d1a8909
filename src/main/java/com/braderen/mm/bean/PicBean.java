/*
 * Reply carrying status, errmsg and a list of entries that each hold only a url.
 */
package com.braderen.mm.bean;

import java.util.List;

public class PicBean {
    private int status;
    private String errmsg;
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
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
