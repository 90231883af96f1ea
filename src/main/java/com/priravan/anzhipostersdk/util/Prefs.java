/*
 * Reads one string from the private "config" preferences, or returns defValue when the key is
 * missing.
 */
package com.priravan.anzhipostersdk.util;

import android.content.Context;

/**
 * SDK的"config"配置, 由接入的应用写入appid和secret
 */
public class Prefs {

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
