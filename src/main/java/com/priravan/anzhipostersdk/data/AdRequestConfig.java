/*
 * Builds the header fields for an ad request from a fresh snapshot of the device: package info,
 * Build constants, telephony, connectivity, display metrics and the "config" preferences.
 * getConfig creates a new object on each call and sets all fourteen fields in one pass, so calls
 * share no state. When a source fails or is missing, its field gets an empty string: a failed
 * package lookup, no TelephonyManager, no active network, or no IPv4 address.
 */
package com.priravan.anzhipostersdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.priravan.anzhipostersdk.DeviceInfo;
import com.priravan.anzhipostersdk.util.Prefs;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 请求头信息, 取自设备和"config"配置; 需要额外权限的项(电话号码, MAC)留空
 */
public class AdRequestConfig {

	public static final String SDK_VERSION = "1.0";

	public String appKey;
	public String version;
	public String deviceId;
	public String ip;
	public String os;
	public String osVersion;
	public String sdkVersion;
	public String tel;
	public String deviceType;
	public String netServer;
	public String netType;
	public String mac;
	public String channel;
	public String screen;

	public static AdRequestConfig getConfig(Context context) {
		AdRequestConfig config = new AdRequestConfig();
		// Empty when the host app has not written "appid" into the config preferences.
		config.appKey = Prefs.getString(context, "appid", "");
		try {
			config.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			config.version = "";
		}
		config.deviceId = DeviceInfo.getDeviceId(context);
		config.ip = localIp();
		config.os = "android";
		config.osVersion = Build.VERSION.RELEASE;
		config.sdkVersion = SDK_VERSION;
		config.tel = "";
		config.deviceType = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		config.netServer = tm == null ? "" : tm.getNetworkOperatorName();
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		config.netType = network == null ? "" : network.getTypeName();
		config.mac = "";
		config.channel = "";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width, then height, in pixels, joined by '*'. For example, a 720 by 1280 display gives
		// 720*1280.
		config.screen = dm.widthPixels + "*" + dm.heightPixels;
		return config;
	}

	// 第一个非回环的IPv4地址
	private static String localIp() {
		// Interfaces and their addresses are walked in the order the system lists them, so the
		// result is the first match in that order.
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte raw address is IPv4. A 16-byte IPv6 address falls through to the
					// next address, and a loopback address is skipped even when it is IPv4.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the search. The method then returns an empty string, just as when
			// nothing matched.
			e.printStackTrace();
		}
		return "";
	}
}
