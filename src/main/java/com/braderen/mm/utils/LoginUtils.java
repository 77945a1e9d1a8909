/*
 * Runs third-party login through ShareSDK for QQ, Wechat and SinaWeibo, then logs in to the app's
 * server with the platform's user data. login picks the platform and authorize requests the user's
 * info. The completion message goes to a handler, which reads the profile, maps the platform to a
 * code and type, and posts MSG_LOGIN. That step fetches a QQ unionid first when needed. loginThird
 * then posts the data, and progressJson saves the returned user globally and in the cache before
 * notifying the one static listener. All state is static, so a second login overwrites the values
 * of the first.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.bean.JsonpBean;
import com.braderen.mm.bean.LoginBean;
import com.braderen.mm.widget.Api;
import com.braderen.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Response;

public class LoginUtils {
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Profile values read from the platform's local data; loginThird sends them.
     */
    private static String userName;
    private static String userId;
    private static String userIcon;
    private static String platName;
    private static String token;
    /**
     * platCode is qq, wx or weibo and type is 2, 1 or 3, for QQ, Wechat and SinaWeibo. Any other
     * platform name leaves both unchanged.
     */
    private static String platCode;
    /**
     * Set from Wechat's data or from the QQ lookup; for SinaWeibo, userId is sent in its place.
     */
    private static String unionid;
    private static String type;
    /**
     * The platform of the current login, read by the handler when messages arrive.
     */
    private static Platform platform;

    /**
     * platformName is a ShareSDK platform name. authorize does nothing if no platform is returned
     * for it.
     */
    public static void login(Context context, String platformName) {
        platform = ShareSDK.getPlatform(platformName);
        LoginUtils.authorize(context);
    }

    private static void authorize(Context context) {
        // An unknown platform name ends the login here with no callback.
        if (platform == null)
            return;
        //判断指定平台是否已经完成授权
        if (platform.isAuthValid()) {
            // An existing authorization is dropped, so showUser asks again and returns fresh user
            // data.
            platform.removeAccount(true);
        }
        // The runnable is invoked with run, so the listener is set on this thread before
        // SSOSetting and showUser below.
        new Thread(new Runnable() {
            public void run() {
                platform.setPlatformActionListener(new PlatformActionListener() {
                    public void onError(Platform platform, int action, Throwable t) {
                        // Only results of the user-info action are forwarded; errors from other
                        // actions just print their stack trace.
                        if (action == Platform.ACTION_USER_INFOR) {
                            handler.sendEmptyMessage(MSG_AUTH_ERROR);
                        }
                        t.printStackTrace();
                    }

                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        // The token and codes set here are set again when the handler processes
                        // MSG_AUTH_COMPLETE.
                        if (action == Platform.ACTION_USER_INFOR) {
                            handler.sendEmptyMessage(MSG_AUTH_COMPLETE);
                            String platName = platform.getName();//平台名称
                            token = platform.getDb().getToken();
                            if ("QQ".equals(platName)) {
                                platCode = "qq";
                                type = "2";
                            } else if ("Wechat".equals(platName)) {
                                platCode = "wx";
                                type = "1";
                                unionid = platform.getDb().get("unionid");
                            } else if ("SinaWeibo".equals(platName)) {
                                platCode = "weibo";
                                type = "3";
                            }
                        }
                    }

                    public void onCancel(Platform platform, int action) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
                        }
                    }
                });
            }
        }).run();
        platform.SSOSetting(false);
        // showUser(null) starts authorization and the user-info fetch; its outcome reaches the
        // listener set above.
        platform.showUser(null);//授权并获取用户信息
    }

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * first loads LoginUtils. It turns the listener's results into the later login steps.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_USERID_FOUND:
                    Logger.e("LoginInActivity handleMessage()用户信息已存在，正在跳转登录操作......");
                    userName = platform.getDb().getUserName(); //获取用户名字
                    userId = platform.getDb().getUserId();//获取用户账号
                    userIcon = platform.getDb().getUserIcon();
                    platName = platform.getName();//平台名称
                    token = platform.getDb().getToken();
                    if ("QQ".equals(platName)) {
                        platCode = "qq";
                        type = "2";
                    } else if ("Wechat".equals(platName)) {
                        platCode = "wx";
                        type = "1";
                        unionid = platform.getDb().get("unionid");
                    } else if ("SinaWeibo".equals(platName)) {
                        platCode = "weibo";
                        type = "3";
                    }
                    loginDispose(platName, userId, null);
                    break;
                // Reads the static platName set earlier, not msg.obj. QQ needs a unionid looked up
                // first; Wechat and SinaWeibo go straight to loginThird.
                case MSG_LOGIN:
                    Logger.e("LoginInActivity handleMessage()第三方接口调用");
                    if ("QQ".equals(platName)) {
                        platCode = "qq";
                        type = "2";
                        getQQUnionid();
                    } else if ("Wechat".equals(platName)) {
                        platCode = "wx";
                        type = "1";
                        loginThird();
                    } else if ("SinaWeibo".equals(platName)) {
                        platCode = "weibo";
                        type = "3";
                        loginThird();
                    }
                    break;
                case MSG_AUTH_CANCEL:
                    break;
                case MSG_AUTH_ERROR:
                    Logger.e("LoginInActivity handleMessage()授权操作遇到错误，请阅读Logcat输出");
                    break;
                // Copies the profile from the platform's data into static fields before
                // loginDispose posts MSG_LOGIN, which relies on them.
                case MSG_AUTH_COMPLETE:
                    Logger.e("LoginInActivity handleMessage()授权成功，正在跳转登录操作…");
                    userName = platform.getDb().getUserName(); //获取用户名字
                    userId = platform.getDb().getUserId();//获取用户账号
                    userIcon = platform.getDb().getUserIcon();
                    platName = platform.getName();//平台名称
                    token = platform.getDb().getToken();
                    if ("QQ".equals(platName)) {
                        platCode = "qq";
                        type = "2";
                    } else if ("Wechat".equals(platName)) {
                        platCode = "wx";
                        type = "1";
                        unionid = platform.getDb().get("unionid");
                    } else if ("SinaWeibo".equals(platName)) {
                        platCode = "weibo";
                        type = "3";
                    }
                    loginDispose(platName, userId, null);
                    break;
            }
        }
    };

    /**
     * Only posts MSG_LOGIN. userId and res are not used, and platName is attached as msg.obj.
     */
    private static void loginDispose(String platName, String userId, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = platName;
        handler.sendMessage(msg);
    }

    private static void getQQUnionid() {
        // The network call runs on a new thread, and loginThird is then called from that thread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    Document doc = Jsoup.connect("https://graph.qq.com/oauth2.0/me?access_token=" + token + "&unionid=1").get();
                    String doctostring = doc.toString();
                    // The reply wraps JSON in other text. Keeping everything from the first '{' to
                    // the last '}' inclusive leaves only the object, so cb( {"a":1} ); gives
                    // {"a":1}. With no braces, substring throws and the catch ends the login with
                    // only a stack trace.
                    String substring = doctostring.substring(doctostring.indexOf("{"), doctostring.lastIndexOf("}") + 1);
                    JsonpBean jsonpBean = new Gson().fromJson(substring, JsonpBean.class);
                    unionid = jsonpBean.getUnionid();
                    loginThird();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 第三方登录
     */
    private static void loginThird() {
        // Sends the profile fields with the type code. For weibo, unionid is the platform userId;
        // otherwise it is the stored unionid.
        Map<String, String> map = new HashMap();
        map.put("nickname", userName);
        map.put("openid", userId);
        map.put("avatar", userIcon);
        map.put("type", type);
        if ("weibo".equals(platCode)) {
            map.put("unionid", userId);
        } else {
            map.put("unionid", unionid);
        }
        Map<String, String> hashmap = SecretUtils.mapSort(map);
        Api.getInstance().service
                .call(UrlParams.PARAMS_API, UrlParams.PARAMS_LOGIN_THIRD, hashmap)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failure is only logged; the listener is not called.
                        Logger.e("失败原因--->" + t);
                    }
                });
    }

    private static void progressJson(String mBody) {
        Logger.e("登录--->" + mBody);
        LoginBean loginBean = new Gson().fromJson(mBody, LoginBean.class);
        // An error HTTP status has no body, which parses to null: nothing changes, as on failure.
        if (loginBean == null) {
            return;
        }
        int status = loginBean.getStatus();
        if (status == 200) {
            // The first list entry is taken as the logged-in user. Its fields go into
            // GlobalConstant for this run and into the cache under userid, username, avatar and
            // nickname.
            LoginBean.ListBean listBean = loginBean.getList().get(0);
            String avatar = listBean.getAvatar();
            String nickname = listBean.getNickname();
            String uid = listBean.getUid();
            String username = listBean.getUsername();
            GlobalConstant.USER_ID = uid;
            GlobalConstant.AVATAR = avatar;
            GlobalConstant.NICKNAME = nickname;
            GlobalConstant.USERNAME = username;
            CacheUtils.putString(ZXApplication.getInstance(), "userid", uid);
            CacheUtils.putString(ZXApplication.getInstance(), "username", username);
            CacheUtils.putString(ZXApplication.getInstance(), "avatar", avatar);
            CacheUtils.putString(ZXApplication.getInstance(), "nickname", nickname);
            // Only a 200 status reaches the listener; any other status changes nothing.
            if (listener != null) {
                listener.loginListener();
            }
        }
    }

    /**
     * One slot for the whole app: each setOnThreeLoginListener call replaces the previous
     * listener.
     */
    public static OnThreeLoginListener listener;

    /**
     * Though it is an instance method, it sets the static field, so any LoginUtils instance works.
     */
    public void setOnThreeLoginListener(OnThreeLoginListener listener) {
        LoginUtils.listener = listener;
    }

    public interface OnThreeLoginListener {
        void loginListener();
    }
}
