package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for ShareSDK's stored account of a platform (not served by any registry here). */
public class PlatformDb extends HashMap<String, String> {
    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getToken() {
        return get("token");
    }
}
