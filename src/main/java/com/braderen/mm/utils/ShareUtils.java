/*
 * Opens share and video-watch dialogs on an activity's fragment manager. The static share
 * overloads build a ShareSelectDialog from an id, a position and a tag, and one of them also
 * attaches a ShareSDK PlatformActionListener. The web-view overload first chooses those values
 * from the page URL. A lazily created singleton holds only an OnWacthVideoListener field, while
 * collageBM takes its listener as a parameter.
 */
package com.braderen.mm.utils;

import android.support.v7.app.AppCompatActivity;

import cn.sharesdk.framework.PlatformActionListener;

import com.braderen.mm.view.CollageBMDialog;
import com.braderen.mm.view.ShareSelectDialog;
import com.braderen.mm.view.X5WebView;

public class ShareUtils {

    public static ShareUtils instance = null;

    private ShareUtils() {
    }

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            synchronized (LuBanUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }


    public static void share(AppCompatActivity activity, X5WebView x5WebView, String cid, String position, String TAG) {
        // When the current page URL contains "nonce", the given cid and position are shared;
        // otherwise the URL itself is passed as the cid, with position "4".
        String url = x5WebView.getUrl();
        if (url.contains("nonce")) {
            share(activity, cid, position, TAG);
        } else {
            share(activity, url, "4", TAG);
        }
    }


    public static void share(AppCompatActivity activity, String cid, String position, String TAG) {
        ShareSelectDialog shareSelectDialog = new ShareSelectDialog(activity, cid, position, TAG);
        shareSelectDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * @param activity 当前使用该的allActivity
     * @param cid      分享所传入的id
     * @param position 分享所传入的postion
     * @param listener 分享回调
     * @param TAG      区分 TAG  跳转不同的接口
     */
    public static void share(AppCompatActivity activity, String cid, String position, PlatformActionListener listener, String TAG) {
        ShareSelectDialog shareSelectDialog = new ShareSelectDialog(activity, cid, position, TAG);
        shareSelectDialog.setPlatformActionListener(listener);
        shareSelectDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Set only through setOnWacthVideoListener on the singleton; collageBM does not read this
     * field.
     */
    public OnWacthVideoListener listener;

    /**
     * 观看视频回调
     */
    public interface OnWacthVideoListener {
        void watchListener();
    }

    public void setOnWacthVideoListener(OnWacthVideoListener listener) {
        this.listener = listener;
    }

    public static void collageBM(AppCompatActivity activity, OnWacthVideoListener listener) {
        CollageBMDialog collageBMDialog = new CollageBMDialog(activity, listener);
        collageBMDialog.show(activity.getSupportFragmentManager());
    }

}
