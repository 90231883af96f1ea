/*
 * Sends the SDK's HTTP requests with Apache HttpClient. Every request first passes hasNetwork,
 * which checks permissions and connectivity. POST methods wrap the header pairs from
 * buildHeaderString and the request body in a JSON-like envelope. They encrypt that envelope with
 * DES, using the "secret" stored in the "config" preferences, and add an MD5 sign of the plain
 * text. applyProxy routes mobile traffic through the system default proxy. downloadGet and
 * downloadPost return an open response stream with its length, while executePost retries and
 * returns the parsed body.
 */
package com.priravan.anzhipostersdk.network;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.priravan.anzhipostersdk.data.AdRequestConfig;
import com.priravan.anzhipostersdk.data.RequestVo;
import com.priravan.anzhipostersdk.util.CommonUtils;
import com.priravan.anzhipostersdk.util.DesCrypto;
import com.priravan.anzhipostersdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * 组装请求头信息
	 */
	public static String buildHeaderString(AdRequestConfig header) {
		// Builds comma-separated 'key':'value' pairs in single quotes with no outer braces, which
		// the POST methods wrap in {...}. A null field becomes the text null through %s.
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("'appkey':'%s',", header.appKey));
		sb.append(String.format("'ver':'%s',", header.version));
		sb.append(String.format("'deviceid':'%s',", header.deviceId));
		sb.append(String.format("'ip':'%s',", header.ip));
		sb.append(String.format("'os':'%s',", header.os));
		sb.append(String.format("'os_ver':'%s',", header.osVersion));
		sb.append(String.format("'sdk_ver':'%s',", header.sdkVersion));
		sb.append(String.format("'tel':'%s',", header.tel));
		sb.append(String.format("'device_type':'%s',", header.deviceType));
		sb.append(String.format("'net_server':'%s',", header.netServer));
		sb.append(String.format("'net_type':'%s',", header.netType));
		sb.append(String.format("'mac':'%s',", header.mac));
		sb.append(String.format("'channel':'%s',", header.channel));
		sb.append(String.format("'screen':'%s'", header.screen));
		return sb.toString();
	}

	private static void applyProxy(HttpParams params, Context context) {

		// 网络连接设置
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();
		// A proxy is set only on an available mobile network that has a system default host. On
		// Wi-Fi, or with no proxy host, the params are left unchanged.
		if ((network != null) && network.isAvailable()
				&& network.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int proxyPort = android.net.Proxy.getDefaultPort();
			if (null != proxyHost) {
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger.debug("Use proxy host= " + proxyHost + " port= " + proxyPort);
				
				Log.e("Poster_Advert",
						"Use proxy host= " + proxyHost + " port= " + proxyPort);
			}
		}
	}

	/**
	 * 检测网络情况
	 * 
	 * @param context
	 */
	public static boolean hasNetwork(Context context) {
		// Either missing permission returns false before the connectivity service is queried, so
		// the check needs both INTERNET and ACCESS_NETWORK_STATE.
		if (!CommonUtils.hasPermission(context, Manifest.permission.INTERNET)) {
			Log.e("Permission Denial", Manifest.permission.INTERNET);
			return false;
		}

		if (!CommonUtils.hasPermission(context,
				Manifest.permission.ACCESS_NETWORK_STATE)) {
			Log.e("Permission Denial", Manifest.permission.ACCESS_NETWORK_STATE);
			return false;
		}

		// 网络连接设置
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();

		if (network != null && network.isAvailable()) {
			Logger.debug("hasNetwork 网络良好");
			return true;
		}
		Logger.debug("hasNetwork 网络异常");
		return false;
	}

	/**
	 * 通过get方法从指定url获取流信息,返回一个object数组
	 * <p>
	 * [0]:流信息,类型为InputStream
	 * <p>
	 * [1]:返回数据长度,类型为long
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static Object[] downloadGet(Context context, String url) throws ClientProtocolException, IOException {
		Logger.debug("downloadGet url:" + url);

		if (!HttpHelper.hasNetwork(context)) {
			Logger.debug("downloadGet net is unavailable!");
			return null;
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		// Both timeouts are 60000 ms and are set on the request's params, which applyProxy may
		// extend with a proxy.
		HttpParams params = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		// 设置请求超时时间
		HttpConnectionParams.setSoTimeout(params, 60000);

		// set proxy
		applyProxy(params, context);
		httpGet.setParams(params);

		// Errors from execute are thrown to the caller, unlike in executePost, which retries.
		HttpResponse httpResp = httpClient.execute(httpGet);
		Object[] result = null;
		// On 200 the stream stays open and the client is not shut down, so the caller must read
		// and close it. The length may be negative when the server sends none. Any other code
		// shuts the client down and returns null.
		if (httpResp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			InputStream input = httpResp.getEntity().getContent();
			long totalSize = httpResp.getEntity().getContentLength();
			Logger.debug("downloadGet -->response  len:" + totalSize);
			result = new Object[] { input, totalSize };
		} else {
			Logger.debug("downloadGet -->response  code" + httpResp.getStatusLine().getStatusCode());
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * 通过post方法从指定url获取流信息,返回一个object数组
	 * <p>
	 * [0]:流信息,类型为InputStream
	 * <p>
	 * [1]:返回数据长度,类型为long
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static Object[] downloadPost(RequestVo reqInfo) throws ClientProtocolException, IOException {
		Logger.debug("downloadPost url:" + reqInfo.url);

		if (!HttpHelper.hasNetwork(reqInfo.context)) {
			Logger.debug("downloadPost net is unavailable!");
			return null;
		}

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(reqInfo.url);
		// The DES key is the "secret" preference, which is null if it was never saved, and it is
		// passed to encryptDes as is.
		SharedPreferences sf = reqInfo.context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String secret = sf.getString("secret", null);
		String headerString = HttpHelper.buildHeaderString(reqInfo.header);
		// With body {'n':1} the plain text is
		// {'request':{'header':{'appkey':'…',…},'body':{'n':1}}}. The body is inserted raw, so it
		// must already be valid JSON-like text.
		String content = "{'request':{'header':{" + headerString + "},'body':" + reqInfo.body + "}}";
		String data = "'data':'" + DesCrypto.encryptDes(content, secret) + "'";
		// The sign is the MD5 of the plain envelope, not of the cipher text.
		String sign = String.format(",'sign':'%s'", DesCrypto.md5(content));

		Logger.debug("downloadPost request(加密前):" + content);
		// The text actually sent is {'data':'<DES cipher>','sign':'<MD5>'}.
		content = "{" + data + sign + "}";

		StringEntity stringEntity = new StringEntity(content, HTTP.UTF_8);
		Logger.debug("downloadPost request(加密后):" + content);
		httpPost.setEntity(stringEntity);

		HttpParams params = new BasicHttpParams();

		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(params, 60000);

		// 设置请求超时时间
		HttpConnectionParams.setSoTimeout(params, 60000);

		// set proxy
		applyProxy(params, reqInfo.context);
		httpPost.setParams(params);

		HttpResponse httpResp = httpClient.execute(httpPost);
		Object[] result = null;

		// Same contract as downloadGet: an open stream and its length on 200, otherwise shutdown
		// and null.
		if (httpResp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			InputStream input = httpResp.getEntity().getContent();
			long totalSize = httpResp.getEntity().getContentLength();
			Logger.debug("download -->response  len:" + totalSize);
			result = new Object[] { input, totalSize };
		} else {
			Logger.debug("download -->response  code" + httpResp.getStatusLine().getStatusCode());
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * 发送post请求,失败时最多重试3次
	 * 
	 * @param reqInfo
	 *            请求内容
	 * @return 返回解析后的数据
	 */
	public static synchronized Object executePost(RequestVo reqInfo) {
		// The method is synchronized on the class, so concurrent posts, such as tasks on the
		// TaskExecutor pool, run one at a time.
		if (!HttpHelper.hasNetwork(reqInfo.context)) {
			Logger.debug("net is unavailable!");
			return null;
		}

		// Allows three attempts at most. A thrown execute, a missing status line, a non-200 code,
		// or a failure while reading or parsing each use one attempt. When all three are used, the
		// loop returns null.
		int retryCount = 3;
		StringEntity stringEntity;

		while (retryCount > 0) {
			HttpPost httpPost = new HttpPost(reqInfo.url);

			Logger.debug("executePost:" + reqInfo.url);

			// The envelope and secret are rebuilt on every attempt, so a secret saved between
			// attempts is used on the next one.
			SharedPreferences sf = reqInfo.context.getSharedPreferences("config", Context.MODE_PRIVATE);

			String secret = sf.getString("secret", null);
			String headerString = HttpHelper.buildHeaderString(reqInfo.header);
			String content = "{'request':{'header':{" + headerString + "},'body':" + reqInfo.body + "}}";
			String data = "'data':'" + DesCrypto.encryptDes(content, secret) + "'";
			String sign = String.format(",'sign':'%s'", DesCrypto.md5(content));
			Logger.debug("executePost request(加密前):" + content);
			content = "{" + data + sign + "}";// 生成post数据格式
			try {
				stringEntity = new StringEntity(content, "UTF-8");
				Logger.debug("executePost request(加密后):" + content);
			} catch (Exception e1) {
				Log.e("Poster_Advert", "executePost error!", e1);
				return null;
			}
			httpPost.setEntity(stringEntity);

			// Stale checking is off and both timeouts are 15000 ms. Unlike in the download
			// methods, these params go to the client constructor.
			HttpParams params = new BasicHttpParams();
			/* 关闭陈旧连接检查 */
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);

			// set proxy
			applyProxy(params, reqInfo.context);

			HttpClient httpClient = new DefaultHttpClient(params);

			HttpResponse response = null;

			try {
				response = httpClient.execute(httpPost);
			} catch (Exception e) {
				Logger.debug("connect fail retry to request:" + e.toString());
				retryCount--;

				continue;
			}

			if ((null == response) || (null == response.getStatusLine())) {
				retryCount--;
				Log.e("Poster_Advert", "response/getStatusLine() is null");
				continue;
			}
			// statusline:HTTP/1.0 200 OK
			int responseCode = response.getStatusLine().getStatusCode();
			Log.i("Poster_Advert", "httpCode = " + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				try {
					// The whole entity is read into a string before the connection manager shuts
					// down, so parsing below no longer needs the connection.
					String str = EntityUtils.toString(response.getEntity());
					httpClient.getConnectionManager().shutdown();
					Logger.debug("response(解密前):" + str);
					JSONObject jsonFullObj = new JSONObject(str);
					String status = jsonFullObj.getString("status");
					// A status other than "200" returns null at once, with no retry, and a missing
					// status key throws and counts as a failed attempt. The text returned is body,
					// else desc, else the whole response: {"status":"200","desc":"ok"} gives "ok".
					if ("200".equals(status)) {
						// 既无body也无desc时返回原始响应
						String body = str;
						if (jsonFullObj.has("body")) {
							body = jsonFullObj.getString("body");
						} else if (jsonFullObj.has("desc")) {
							body = jsonFullObj.getString("desc");
						}
						// With no parser the chosen string is returned. With AdListParser it
						// becomes the Object[] of ads and config.
						return reqInfo.parser == null?body:reqInfo.parser.parse(body);
					}

					Logger.debug("status:" + status);
					return null;
				} catch (Exception e) {
					retryCount--;
					Log.e("Poster_Advert", null, e);
				}
			} else {// 非200时重试
				httpClient.getConnectionManager().shutdown();
				Logger.debug("Retry to request!");
				retryCount--;
			}
		}

		// A null here cannot be told apart from the null returned for no network or a non-200
		// status field.
		return null;
	}

}
