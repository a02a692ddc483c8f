/*
 * Recursively totals or deletes the files under a folder, and renders a byte count with a binary
 * unit.
 */
package com.work.app.ztea.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of a folder (the cache of SettingActivity).
 */
public class DataCleanManager {

    /** Bytes of every file under dir. */
    public static long getFolderSize(File dir) throws Exception {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable folder; the path's own length
        // then counts, which is 0 for a path that does not exist.
        if (files == null) {
            return dir.length();
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /** "0.00B", "12.50KB", "1.20MB" ... */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB: 1536 becomes 1.5 with
        // unit KB, giving "1.50KB", and anything larger than TB stays in TB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // new BigDecimal(double) keeps the exact binary value, and rounding half up to two places
        // then fixes the text.
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    /** Deletes everything under path, and path itself when deleteThisPath. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children are removed first because File.delete fails on a folder that still has
                // contents.
                deleteFolderFile(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
