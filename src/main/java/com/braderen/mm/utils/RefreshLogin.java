/*
 * Keeps the web view's page logged in. When a URL has no uid, it runs a refreshlogin script call
 * in the view with signed login values, then appends referer parameters to the URL.
 */
package com.braderen.mm.utils;

import com.braderen.mm.GlobalConstant;
import com.braderen.mm.view.X5WebView;

import java.util.HashMap;
import java.util.Map;

public class RefreshLogin {
    public static String refreshWeb(String url,X5WebView x5_webview) {
        // Any occurrence of "uid" counts, so a URL containing "fuid=3" skips the refresh and comes
        // back unchanged.
        if (!url.contains("uid")) {
            x5_webview.loadUrl(refreshWeb());
            url = url + UrlSplicingReferer.splicing(url);
        }
        return url;
    }

    /**
     * h5 刷新登录
     */
    public static String refreshWeb() {
        // nonce, curtime and token are read back from the map that SecretUtils.mapSort returns for
        // uid and username.
        Map<String, String> map = new HashMap();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("username", GlobalConstant.USERNAME);
        Map<String, String> hashmap = SecretUtils.mapSort(map);
        String nonce = hashmap.get("nonce");
        String curtime = hashmap.get("curtime");
        String token = hashmap.get("token");
        // Arguments go in this order: nonce, curtime, VERSION_NAME, FROM_ANDROID, token, user id
        // and username. A key missing from the returned map is written as the text null.
        return "javascript:refreshlogin('" + nonce + "' " + ", '" + curtime + "' " + ", '" + GlobalConstant.VERSION_NAME + "' " + ", '" + GlobalConstant.FROM_ANDROID + "' " + ", '" + token + "' " + ", '" + GlobalConstant.USER_ID + "' " + ", '" + GlobalConstant.USERNAME+ "')";
    }
}
