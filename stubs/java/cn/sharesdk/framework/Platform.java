package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (not served by any registry here). No service is reached:
 * showUser reports a fixed stand-in account, share keeps the params and reports success.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authValid;
    /** The params of the last share. */
    public ShareParams lastShare;

    Platform(String name) {
        this.name = name;
        db.put("userID", name + "_openid_10001");
        db.put("nickname", name + "用户");
        db.put("icon", "https://example.com/avatar/" + name + ".png");
        db.put("token", name + "_token_10001");
        if ("Wechat".equals(name)) {
            db.put("unionid", "Wechat_unionid_10001");
        }
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; in ShareSDK, passing true turns off sign-in through the platform's own client
     * app.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in as the stand-in account and reports it later on the main thread. */
    public void showUser(String account) {
        MAIN.post(() -> {
            authValid = true;
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(db));
            }
        });
    }

    /**
     * ShareSDK hands the params to the platform's app or service and reports its outcome; this
     * stub only keeps them in lastShare and reports success later on the main thread.
     */
    public void share(ShareParams params) {
        lastShare = params;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            }
        });
    }

    /** What to share, kept by key. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setShareType(int type) {
            put("shareType", type);
        }

        public void setSite(String site) {
            put("site", site);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setTitleUrl(String url) {
            put("titleUrl", url);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImageUrl(String url) {
            put("imageUrl", url);
        }

        public void setImagePath(String path) {
            put("imagePath", path);
        }
    }
}
