package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Baidu Mobile Statistics (not served by any registry here): counts page visits and time locally, sends nothing. */
public class StatService {
    /** Page name → {visits, total milliseconds}. */
    public static final Map<String, long[]> PAGES = new HashMap<>();
    private static final Map<String, Long> STARTS = new HashMap<>();

    public static void onPageStart(Context context, String page) {
        long[] stat = PAGES.get(page);
        if (stat == null) {
            PAGES.put(page, stat = new long[2]);
        }
        stat[0]++;
        STARTS.put(page, SystemClock.elapsedRealtime());
    }

    public static void onPageEnd(Context context, String page) {
        PAGES.get(page)[1] += SystemClock.elapsedRealtime() - STARTS.remove(page);
    }
}
