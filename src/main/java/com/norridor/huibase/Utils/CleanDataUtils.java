/*
 * Totals and empties the app's internal and external cache directories. Size is summed
 * recursively, and a missing directory counts as zero. Clearing deletes everything inside each
 * cache directory but keeps the directories themselves.
 */
package com.norridor.huibase.Utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除（内部缓存和外部缓存目录）
 */
public class CleanDataUtils {

    //缓存大小，如 0.0KB、1.2MB
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Example: 1,572,864 bytes is 1536 KB, which is not below 1024, so the result is 1536 /
        // 1024 = "1.5MB".
        double kb = size / 1024.0;
        // Locale.US keeps '.' as the decimal separator whatever the device's locale.
        if (kb < 1024) return String.format(Locale.US, "%.1fKB", kb);
        if (kb < 1024 * 1024) return String.format(Locale.US, "%.1fMB", kb / 1024);
        return String.format(Locale.US, "%.1fGB", kb / 1024 / 1024);
    }

    //清除缓存目录下的内容
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null) return 0;
        // Plain files add their length; a directory that cannot be listed contributes 0.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) for (File f : files) size += getFolderSize(f);
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Children are emptied before delete is called, because a directory must be empty to
            // be removed.
            deleteContents(f);
            f.delete();
        }
    }
}
