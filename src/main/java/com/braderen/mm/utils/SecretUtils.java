/*
 * Signs a request parameter map. It adds four common entries to the caller's map, builds a string
 * from all entries in ascending key order, and stores the MD5 of that string under "token" in a
 * new map, which it returns. The caller's map is changed in place. The returned map is a plain
 * HashMap, so its iteration order is not the sorted order used for signing.
 */
package com.braderen.mm.utils;

import android.util.Log;

import com.braderen.mm.GlobalConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SecretUtils {
    public static Map<String, String> mapSort(Map<String, String> client) {
        // 1、添加一串随机数---> 进行MD5加密
        client.put("nonce", MD5Encoder.encode(UUID.randomUUID().toString()));
        // 2、添加一个当前时间的毫秒数
        client.put("curtime", System.currentTimeMillis() + "");
        // 3、添加来源
        client.put("referer", GlobalConstant.FROM_ANDROID);
        // 4、版本号
        client.put("version", GlobalConstant.VERSION_NAME);
        Map<String, String> hashMap = new HashMap<>();
        // 1、创建一个集合
        List<String> list = new ArrayList<>();
        // 2、获取所有集合里所有的key
        Set<String> strings = client.keySet();
        // 3、遍历key将遍历出的key添加到集合中
        for (String key : strings) {
            list.add(key);
        }
        // 4、对所有添加到集合中的key进行排序
        Collections.sort(list);
        // 6、一个一个的进行遍历添加到 map 集合中
        StringBuilder sb = new StringBuilder();
        // Each pair is written as key=value followed by "&", except the last pair, which gets a
        // fixed suffix instead. For example, keys curtime, nonce, referer and version give
        // "curtime=..&nonce=..&referer=..&version=..<suffix>", and a null value is written as the
        // text "null".
        for (int i = 0; i < list.size(); i++) {
            // 1、获取list中遍历出的key
            String key = list.get(i);
            // 2、根据遍历出的key获取key所对应的 value
            String value = client.get(key);
            // 3、添加到新的 map 集合中
            hashMap.put(key, value);
            // 如果是遍历的最后一个key 就特殊点拼接
            if (i == list.size() - 1) {
                sb.append(key + "=" + value + "YOUR_SIGN_SALT");
            } else {
                sb.append(key + "=" + value + "&");
            }
        }
        // 5、 添加token
        String token = MD5Encoder.encode(sb.toString());
        // 6、 添加到新的 map 集合中
        hashMap.put("token", token);
        Log.e("TAG", "hashMap--->" + hashMap.toString());
        return hashMap;
    }
}
