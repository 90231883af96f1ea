/*
 * Keeps one boolean per ad id in the private "download_reported" preferences, keyed by
 * String.valueOf(adId). Ids that were never marked read false, and commit writes synchronously
 * before markDownloadReported returns.
 */
package com.priravan.anzhipostersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录哪些广告的下载已经上报过, 保存在配置中
 */
public class DownloadTracker {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("download_reported", Context.MODE_PRIVATE);
    }

    public static boolean isDownloadReported(Context context, Integer adId) {
        return prefs(context).getBoolean(String.valueOf(adId), false);
    }

    public static void markDownloadReported(Context context, Integer adId) {
        prefs(context).edit().putBoolean(String.valueOf(adId), true).commit();
    }
}
