/*
 * Stand-alone static helpers with no shared state. isLogin may open the login screen,
 * hideSoftInput acts on the window, and getPath creates a directory; the rest only compute
 * results.
 */
package com.braderen.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.braderen.mm.GlobalConstant;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.activity.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;

public class NormalUtils {

    /** 是否为JSON对象或数组 */
    public static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is a bare value, such as 42, parses but still gives false; malformed
            // text throws and also gives false.
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 大陆手机号 */
    public static boolean isPhoneNum(String phone) {
        // Needs exactly 11 digits, a 1 and then 3 to 9: 13812345678 matches, 12812345678 does not.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /** 已登录返回true, 否则打开登录页 */
    public static boolean isLogin(Context context) {
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // A start from a context that is not an Activity needs a new task, or the system
            // refuses it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static int dp2px(Context context, float dp) {
        // The added 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Luban压缩图片的输出目录 */
    public static String getPath() {
        File dir = new File(ZXApplication.getInstance().getCacheDir(), "luban");
        // Returns false when the directory already exists; the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
