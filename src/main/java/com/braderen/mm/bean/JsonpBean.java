/*
 * Holds one value, unionid, taken from a reply.
 */
package com.braderen.mm.bean;

public class JsonpBean {
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
