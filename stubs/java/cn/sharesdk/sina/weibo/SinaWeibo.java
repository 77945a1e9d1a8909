package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's SinaWeibo platform (not served by any registry here): its name only. */
public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
