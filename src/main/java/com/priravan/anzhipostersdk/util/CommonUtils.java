/*
 * Static helpers the SDK shares: a clock in seconds, its "poster" folder inside the app cache
 * directory, recursive deletion, an APK install intent and a permission check.
 */
package com.priravan.anzhipostersdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class CommonUtils {

    /**
     * 当前时间, 以秒计
     */
    public static long getTimestamp() {
        // Integer division drops the remainder, so 5999 ms becomes 5 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * SDK的缓存目录(图片和下载的APK), 不存在时创建
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "poster");
        // The folder is created on demand here, so callers of getCacheFile need not create it
        // first.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheFile(Context context, String name) {
        return new File(getCacheDir(context), name);
    }

    /**
     * 删除文件, 或递归删除目录及其中所有内容
     */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file, so the recursion stops there. Children are deleted
        // first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static Intent createInstallIntent(Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK lets the intent be started from a context that is not an Activity, such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
