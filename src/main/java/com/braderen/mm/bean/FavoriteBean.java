/*
 * Read-only holder of a favourites reply: a list of entries with cid, title, num and cover_url,
 * all strings.
 */
package com.braderen.mm.bean;

import java.util.List;

public class FavoriteBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String cid;
        private String title;
        /**
         * Kept as a String, so callers parse it if they need a number.
         */
        private String num;
        private String cover_url;

        public String getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
