/*
 * Reads ANDROID_ID from Settings.Secure through the context's content resolver. AdRequestConfig
 * sends it in the request header as deviceId.
 */
package com.priravan.anzhipostersdk;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /**
     * 设备标识, 取ANDROID_ID, 无需额外权限
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
