/*
 * Measures a file, or a whole directory tree by recursion, in bytes and formats the total with
 * 1024-based units. getFormattedFileSize chooses the directory or file path: getDirectorySize
 * walks the tree and sums getFileSize for each non-directory entry, then formatSize turns the
 * total into B, KB, MB or GB text. Any exception along the way is logged and leaves the total at
 * zero, so the result is "0B".
 */
package com.prisario.videoeditor.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

public class FileSizeUtils {
    private static String formatSize(long fileSize) {
        // Locale.US fixes the decimal point and comma grouping, and at most two fraction digits
        // are kept, so 1536 gives "1.5KB".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        if (fileSize == 0L) {
            return "0B";
        }
        if (fileSize < 1024L) {
            return nf.format((double) fileSize) + "B";
        }
        // 1048576 is 1024 * 1024 and 1073741824 is 1024^3, so 5242880 bytes prints as "5MB".
        if (fileSize < 1048576L) {
            return nf.format(((double) fileSize) / 1024.0d) + "KB";
        }
        if (fileSize < 1073741824L) {
            return nf.format(((double) fileSize) / 1048576.0d) + "MB";
        }
        return nf.format(((double) fileSize) / 1.073741824E9d) + "GB";
    }

    public static String getFormattedFileSize(String path) {
        File file = new File(path);
        long fileS = 0;
        try {
            if (file.isDirectory()) {
                fileS = getDirectorySize(file);
            } else {
                fileS = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }

        return formatSize(fileS);
    }

    // 获取文件大小
    public static long getFileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // The size comes from available() on a newly opened stream, which is an int,
                // rather than from File.length().
                size = fis.available();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A missing file is created empty as a side effect, and its size is reported as 0.
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    // 递归获取文件夹大小
    private static long getDirectorySize(File file) throws IOException {
        long size = 0;
        // listFiles() returns null when the path cannot be listed; the resulting
        // NullPointerException reaches getFormattedFileSize's catch.
        File fList[] = file.listFiles();
        for (int i = 0; i < fList.length; i++) {
            if (fList[i].isDirectory()) {
                size = size + getDirectorySize(fList[i]);

            } else {
                size = size + getFileSize(fList[i]);

            }
        }
        return size;
    }

}
