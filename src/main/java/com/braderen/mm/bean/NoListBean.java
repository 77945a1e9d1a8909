/*
 * Reply shape with only status and errmsg and no list.
 */
package com.braderen.mm.bean;

public class NoListBean {
    private int status;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
