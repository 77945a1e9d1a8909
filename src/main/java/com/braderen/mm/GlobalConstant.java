/*
 * Holds mutable static values shared across the app: the logged-in user's profile fields, the
 * screen size, the version name and fixed contact details. Defaults are empty strings, 0 or -1.
 * The detail activities read USER_ID when they resume to decide whether a login finished, and they
 * read USERNAME when building request parameters.
 */
package com.braderen.mm;

public class GlobalConstant {

    public static String START_LOGIN = "startLogin"; //启动登录
    public static String ISAUTH = "0"; //isauth 默认为0
    public static String SAVE_NEWS_ID = ""; //保存阅读消息id
    public static String SAVE_NEWS_KEY = "newidkey"; //保存阅读消息id的key
    public static int USER_CARD = 0; // 用户个人信息卡片

    public static String FROM_ANDROID = "android"; //android系统
    public static int SCREEN_WIDTH = 0; //屏幕宽高
    public static int SCREEN_HEIGHT = 0;

    /**
     * Starts empty; a non-empty value is what the detail activities treat as a completed login in
     * onResume.
     */
    public static String USER_ID = ""; // 用户id
    public static String UUID = "";
    public static String VERSION_NAME = ""; //版本号

    public static String NICKNAME = "";
    public static String USERNAME = ""; // 用户名
    public static String AVATAR = ""; // 头像
    public static String SEX = "";
    public static String ADDR = ""; // 地址
    public static String SIGN = ""; // 签名
    public static int VRVIP = -1;
    public static int YEARVIP = -1;
    public static int APPROVEVIP = -1;
    public static int COMPANYVIP = -1;

    public static String EMAIL = "contact@mail.example"; //官方邮箱
    public static String PHONE = "400-000-0000"; //官方电话
    public static String WECHAT = "demo_account"; //官方微信
    public static String YOUZAN_SHOPPING = "https://h5.youzan.com/v2/showcase/homepage?alias=SHOP_ALIAS"; //有赞商城html
}
