/*
 * Helpers for the SD card: reading its mount state, counting the bytes in a directory tree, and
 * splitting a byte count into a number and a unit. The two path constants are read once from the
 * storage service when the class loads. Directory sizing adds into a caller-supplied SDCardSize
 * holder, so the caller starts with a zeroed holder and reads the total after the call returns.
 */
package com.zalbera.service.sdcardspace;

import android.os.Environment;

import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.text.DecimalFormat;

public class SDCardUtils {

    /**
     * Both constants are evaluated at class load and keep that value even if volumes change later.
     */
    public final static String internalStoragePath = StorageServiceFactory.getStorageService().getInternalStoragePath();
    public final static String externalStoragePath = StorageServiceFactory.getStorageService().getExternalStoragePath();

    /**
     * @return 获取SD状态
     */
    public static String getSDCardStatus() {
        return Environment.getExternalStorageState();
    }

    /**
     * @return 检测SD卡是否ok
     */
    public static boolean checkSDCardOK() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }



    /**
     * 获取目录下所有文件大小，累加到totalSize中
     *
     * @param file
     * @param totalSize
    */
    public static void getDirectoryTotalFileSize(File file, SDCardSize totalSize) {
        // Returns silently when the file is missing or external storage is not mounted, leaving
        // the total unchanged.
        if (!FileUtil.checkFileExist(file) || !checkSDCardOK())
            return;
        File[] files = file.listFiles();  //列出目录下文件
        if (files == null || files.length == 0)
            return;
        // This first pass only decides which of the two loops below runs.
        boolean isFloder = false;
        for (File item : files) {
            if (item != null && item.isDirectory()) {
                isFloder = true;
                break;
            }
        }
        //若子目录全部是文件
        if (!isFloder) {
            // With no subdirectory, the length of every non-null entry is added, not only entries
            // for which isFile holds.
            for (File item : files) {
                if (item != null) {
                    totalSize.setTotalSize(totalSize.getTotalSize() + item.length());
                }
            }
            return;
        } else {  //存在子目录
            for (File item : files) {   //遍历目录下文件
                if (item!=null&& item.isDirectory()) {  //存在目录
                    // The recursion adds into the same holder, so the totals of nested directories
                    // accumulate into one sum.
                    getDirectoryTotalFileSize(item, totalSize);
                } else if (item!=null&&item.isFile()){
                    totalSize.setTotalSize(totalSize.getTotalSize() + item.length());
                }
            }
        }
    }

    /**
     * 占用空间大小字符串:);
     */
    public String[] filesize(long size) {
        String str = "";
        // Each step uses integer division and truncates. For 5,000,000 bytes the steps give 4882
        // KB, then 4 MB, so the result is {"4", "MB"}. Values under 1024 keep an empty unit. GB is
        // the last unit, so 5 TB gives "5,120" GB, using the default locale's grouping separator.
        if (size >= 1024) {
            str = "KB";
            size /= 1024;
            if (size >= 1024) {
                str = "MB";
                size /= 1024;
                if (size >= 1024) {
                    str = "GB";
                    size /= 1024;
                }
            }
        }
        DecimalFormat formatter = new DecimalFormat();
        formatter.setGroupingSize(3);
        String result[] = new String[2];
        result[0] = formatter.format(size);
        result[1] = str;
        return result;
    }

}
