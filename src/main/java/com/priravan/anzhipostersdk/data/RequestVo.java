/*
 * Carries one request's inputs for HttpHelper: the URL, a context for network checks and
 * preferences, the header fields, body text inserted raw into the envelope, and the parser applied
 * to the response body.
 */
package com.priravan.anzhipostersdk.data;

import android.content.Context;

import com.priravan.anzhipostersdk.inter.JsonParser;
import com.priravan.anzhipostersdk.inter.ResultCallback;

public class RequestVo {

	public String url;// 请求url

	public Context context;

	public AdRequestConfig header;

	public JsonParser parser;

	public String body;

	public ResultCallback callback;

	public RequestVo() {
	}

	public String toString() {
		return "RequestVo [requestUrl=" + url + ", context=" + context
				+ ", requestHeader=" + header + ", jsonParser=" + parser
				+ ", requestContent=" + body + ", responseCallback="
				+ callback + "]";
	}
}
