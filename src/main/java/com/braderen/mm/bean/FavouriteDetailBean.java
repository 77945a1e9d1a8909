/*
 * Read-only holder of a two-level reply: list holds titled groups, and each group's details hold
 * entries with cid, url, cover_url, title, abstr and selling.
 */
package com.braderen.mm.bean;

import java.util.List;

public class FavouriteDetailBean {
    /**
     * Stays null unless something fills it, since the class has no setters.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        /**
         * Entries of one group; the nesting runs list, then group, then details.
         */
        private List<DetailsBean> details;

        public String getTitle() {
            return title;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public static class DetailsBean {
            private String cid;
            private String url;
            private String cover_url;
            private String title;
            private String abstr;
            private String selling;

            public String getCid() {
                return cid;
            }

            public String getUrl() {
                return url;
            }

            public String getCover_url() {
                return cover_url;
            }

            public String getTitle() {
                return title;
            }

            public String getAbstr() {
                return abstr;
            }

            public String getSelling() {
                return selling;
            }
        }
    }
}
