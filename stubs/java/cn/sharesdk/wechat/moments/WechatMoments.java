package cn.sharesdk.wechat.moments;

/** Stand-in for ShareSDK's WechatMoments platform (not served by any registry here): its name only. */
public final class WechatMoments {
    public static final String NAME = "WechatMoments";
}
