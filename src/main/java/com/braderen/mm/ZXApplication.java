/*
 * Runs once when the process starts: it keeps itself for static access, sets up logging, and fills
 * GlobalConstant with the version name, the screen size and the cached login fields.
 */
package com.braderen.mm;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.braderen.mm.utils.CacheUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class ZXApplication extends Application {
    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static ZXApplication instance;

    public static ZXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        try {
            GlobalConstant.VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On this path VERSION_NAME keeps whatever value it had before.
            e.printStackTrace();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read once at start, so these values do not follow later size changes.
        GlobalConstant.SCREEN_WIDTH = dm.widthPixels;
        GlobalConstant.SCREEN_HEIGHT = dm.heightPixels;
        // 恢复登录状态(退出登录时这些键被写为空)
        GlobalConstant.USER_ID = CacheUtils.getString(this, "userid");
        GlobalConstant.USERNAME = CacheUtils.getString(this, "username");
        GlobalConstant.AVATAR = CacheUtils.getString(this, "avatar");
        GlobalConstant.NICKNAME = CacheUtils.getString(this, "nickname");
    }
}
