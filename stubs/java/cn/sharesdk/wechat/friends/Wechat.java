package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's Wechat platform (not served by any registry here): its name only. */
public final class Wechat {
    public static final String NAME = "Wechat";
}
