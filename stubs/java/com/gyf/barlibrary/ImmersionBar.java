package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Stand-in for the ImmersionBar library (not served by any registry here): status bar colour and icons. */
public class ImmersionBar {
    private final Activity activity;
    private boolean darkFont;
    private float alpha;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * @param alpha how far the bar is darkened where dark icons are not available (before API 23)
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.alpha = alpha;
        return this;
    }

    public void init() {
        if (!darkFont || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window w = activity.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 23) {
            w.setStatusBarColor(Color.WHITE);
            View d = w.getDecorView();
            d.setSystemUiVisibility(d.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            int g = (int) (255 * (1 - alpha));
            w.setStatusBarColor(Color.rgb(g, g, g));
        }
    }

    /** Nothing is held, so nothing to release. */
    public void destroy() {
    }
}
