/*
 * Reply with status and a list of entries holding url, title, intro and preview; unlike LoginBean
 * it has no errmsg.
 */
package com.braderen.mm.bean;

import java.util.List;

public class ShareBean {
    private int status;
    /**
     * Stays null unless the reply fills it, so callers check it before reading entries.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String url;
        private String title;
        private String intro;
        private String preview;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getPreview() {
            return preview;
        }
    }
}
