/*
 * Offers static helpers that delete, measure or format the size of files and directory trees by
 * walking listFiles depth first.
 */
package app.core.init;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * 递归删除目录和文件
     */
    public static boolean deleteRecursive(File file) {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory. The result reports only the top-level delete, and it is false for null or
        // missing files.
        boolean deleted = false;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File myFile : files) {
                        deleteRecursive(myFile);
                    }
                }
            }
            deleted = file.delete();
        }

        return deleted;
    }

    /**
     * 删除目录内容或文件
     */
    public static boolean deleteContents(File file) {
        boolean deleted = false;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                // Keeps the directory itself and returns true only if every child was removed; an
                // empty directory gives true. A plain file is deleted directly.
                deleted = true;
                File[] files = file.listFiles();
                if (files != null) {
                    for (File myFile : files) {
                        if (!deleteRecursive(myFile)) {
                            deleted = false;
                        }
                    }
                }
            } else {
                deleted = file.delete();
            }
        }

        return deleted;
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long bytes) {
        String fileSizeString = "";
        // Each unit is divided out with two fixed decimals; for example, 1536 bytes gives "1.50KB"
        // and 1048576 gives "1.00M", while values under 1024 stay whole, as in "512B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (bytes < 1024) {
            fileSizeString = bytes + "B";
        } else if (bytes < 1048576) {
            fileSizeString = df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1073741824) {
            fileSizeString = df.format(bytes / (1024.0 * 1024)) + "M";
        } else {
            fileSizeString = df.format(bytes / (1024.0 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * 递归计算文件大小
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            // Sums the lengths of all files in the tree; a null or missing file, or a directory
            // that cannot be listed, counts as 0.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File myFile : files) {
                        size += getFileSize(myFile);
                    }
                }
            } else {
                size = file.length();
            }
        }

        return size;
    }
}
