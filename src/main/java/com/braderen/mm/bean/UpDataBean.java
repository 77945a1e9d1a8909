/*
 * Reply with status and a list of entries holding isnew, version, url, androidForce and
 * androidInfo.
 */
package com.braderen.mm.bean;

import java.util.List;

public class UpDataBean {
    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * isnew and androidForce are strings rather than booleans, so callers compare them against
         * the text the server sends.
         */
        private String isnew;
        private String version;
        private String url;
        private String androidForce;
        private String androidInfo;

        public String getIsnew() {
            return isnew;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getAndroidForce() {
            return androidForce;
        }

        public String getAndroidInfo() {
            return androidInfo;
        }
    }
}
