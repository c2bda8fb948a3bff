package com.torsavio.master.antivirus.booster.cleaner1.util.junk;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes as a number followed by unit letters ("512B", "9.77KB"), the numeric part on its own, and
 * the size and deletion of a file or a whole folder.
 */
public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long size) {
        int unit = unitIndex(size);
        return (unit == 0 ? String.valueOf(size) : new DecimalFormat("0.00").format(getSizeValue(size))) + UNITS[unit];
    }

    public static String formatSize(File file) {
        return formatSize(sizeOf(file));
    }

    /** The number that formatSize shows, in the same unit. */
    public static float getSizeValue(long size) {
        return (float) (size / Math.pow(1024, unitIndex(size)));
    }

    private static int unitIndex(long size) {
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit;
    }

    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
