/*
 * Deletes everything inside the app's internal cache directory, and the external one when storage
 * is mounted, while keeping both directories.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MyDataCleanManager {

    /** 清空内部与外部缓存目录 */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied first because File.delete fails on one that is not empty; for
            // a plain file, listFiles gives null and the call returns at once.
            deleteContents(file);
            file.delete();
        }
    }
}
