/*
 * Builds a query string of signed common parameters from a map's toString. It adds uid and
 * username only when a user id is set, signs the map with SecretUtils.mapSort, and then turns
 * "{a=1, b=2}" into "a=1&b=2". Values containing braces or ", " are changed by the same
 * replacements.
 */
package com.braderen.mm.utils;

import android.text.TextUtils;

import com.braderen.mm.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

public class UrlSplicingReferer {

    public static String splicing(String url) {
        // 保存添加用户的 map 集合
        Map<String, String> map = new HashMap<>();
        // 判断用户 id 是否为空
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            // 如果不为空 添加 数据
            map.put("uid", GlobalConstant.USER_ID);
            map.put("username", GlobalConstant.USERNAME);
        }
        // 添加公共参数和 token
        Map<String, String> headerIdAndToke = SecretUtils.mapSort(map);
        // 2、自己拼接url
        // 2.1 先将map转成String
        String headerString = headerIdAndToke.toString();
        // 去掉大括号
        headerString = headerString.replace("{", "");
        headerString = headerString.replace("}", "");
        // 2.2 将字符串中的 ", " 替换成 &
        headerString = headerString.replace(", ", "&");

        // 判断url中是否有?  有+& 没有 +?
        if (url.contains("?")) {
            url = "&" + headerString;
        } else {
            url = "?" + headerString;
        }
        return url;
    }
}
