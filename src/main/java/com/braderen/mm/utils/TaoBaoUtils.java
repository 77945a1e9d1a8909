/*
 * Opens a web link in the Taobao app by swapping its scheme.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TaoBaoUtils {

    /** 在淘宝客户端中打开商品页 */
    public static void jump2TBDetail(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("^https?://", "taobao://")));
        intent.setPackage("com.taobao.taobao");
        context.startActivity(intent);
    }
}
