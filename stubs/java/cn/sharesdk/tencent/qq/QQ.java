package cn.sharesdk.tencent.qq;

/** Stand-in for ShareSDK's QQ platform (not served by any registry here): its name only. */
public final class QQ {
    public static final String NAME = "QQ";
}
