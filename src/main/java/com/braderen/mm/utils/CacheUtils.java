/*
 * Stores and reads booleans, strings and ints in one private SharedPreferences file used by the
 * whole app. Every method opens that file lazily through the application context and keeps it in a
 * static field, so later calls reuse it whatever context they are given.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
    /**
     * Shared by all methods. It is opened with the application context, so this static reference
     * holds no activity.
     */
    private static SharedPreferences sp;

    public static void putBoolean(Context ctx, String key, boolean value) {
        Context mContext = ctx.getApplicationContext();
        if (sp == null) {
            sp = mContext.getSharedPreferences("SYXY", Context.MODE_PRIVATE);
        }
        // commit writes synchronously and returns only after the value is stored.
        sp.edit().putBoolean(key, value).commit();
    }

    public static Boolean getBoolean(Context ctx, String key) {
        Context mContext = ctx.getApplicationContext();
        if (sp == null) {
            sp = mContext.getSharedPreferences("SYXY", Context.MODE_PRIVATE);
        }
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    public static void putString(Context ctx, String key, String value) {
        Context mContext = ctx.getApplicationContext();
        if (sp == null) {
            sp = mContext.getSharedPreferences("SYXY", Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context ctx, String key) {
        Context mContext = ctx.getApplicationContext();
        if (sp == null) {
            sp = mContext.getSharedPreferences("SYXY", Context.MODE_PRIVATE);
        }
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public static void putInt(Context ctx, String key, int value) {
        Context mContext = ctx.getApplicationContext();
        if (sp == null) {
            sp = mContext.getSharedPreferences("SYXY", Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key) {
        Context mContext = ctx.getApplicationContext();
        if (sp == null) {
            sp = mContext.getSharedPreferences("SYXY", Context.MODE_PRIVATE);
        }
        // A missing key reads as -1, so a stored -1 cannot be told apart from no value.
        return sp.getInt(key, -1);
    }

    public static void clearCache(Context ctx) {
        Context mContext = ctx.getApplicationContext();
        if (sp == null) {
            sp = mContext.getSharedPreferences("SYXY", Context.MODE_PRIVATE);
        }
        // Removes every key in the file.
        sp.edit().clear().commit();
    }
}
