/*
 * Turns a JSON ad response into a two-element array: a list of Advert objects built from the
 * "adlist" array, and a map of integer settings read from "appConf". parse simply forwards to
 * parseAdList, so this class can be handed to any code that takes a JsonParser. A null string
 * yields null. A missing required key or a wrong value type throws JSONException.
 */
package com.priravan.anzhipostersdk.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.priravan.anzhipostersdk.inter.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser implements JsonParser {

	// 传入所解析的json数据
	public Object[] parseAdList(String json) throws JSONException {
		if (null != json) {
			List advertList = new ArrayList();// 存放广告结果集
			Map advertConfMap = new HashMap();// 存放广告配置信息

			// 广告结果集
			JSONObject jsonObj = new JSONObject(json);
			// The config map stays empty when appConf is absent or its string form is "null".
			// Otherwise all six keys must be present as integers.
			if (jsonObj.has("appConf") && !"null".equalsIgnoreCase(jsonObj.getString("appConf"))) {
				JSONObject config = jsonObj.getJSONObject("appConf");
				advertConfMap.put("flushrate", config.getInt("flushrate"));
				advertConfMap.put("adnum", config.getInt("adnum"));
				advertConfMap.put("datatype", config.getInt("datatype"));
				advertConfMap.put("reqneton", config.getInt("reqneton"));
				advertConfMap.put("reqappon", config.getInt("reqappon"));
				advertConfMap.put("reqrate", config.getInt("reqrate"));
			}
			JSONArray adlist = jsonObj.getJSONArray("adlist");
			int i = 0;
			// isNull is true both past the end of the array and for a JSON null entry, so parsing
			// stops at the first null: [a, null, b] gives only a.
			while (!adlist.isNull(i)) {
				JSONObject advert = adlist.getJSONObject(i);
				Advert adVo=new Advert(
						advert.getInt("id"),
						advert.getString("adno"),
						advert.getInt("adtype"),
						advert.getInt("showmodel"),
						advert.getString("adtitle"),
						advert.getString("adcontent"),
						advert.getString("logourl"),
						advert.getString("img1"),
						advert.getString("img2"),
						advert.getString("img3"),
						advert.getString("img4"),
						advert.getInt("starttime"),
						advert.getInt("endtime"),
						advert.getString("displaytime"),
						advert.getString("displaytimerange"),
						advert.getString("operator"),
						advert.getInt("platform"),
						advert.getString("network"),
						advert.getString("pkgname"),
						advert.getString("staturl"),
						advert.getString("softurl"));
				
				advertList.add(adVo);
				i++;
			}

			// Callers read the result by position, with the ad list at index 0 and the config map
			// at index 1.
			return new Object[] { advertList, advertConfMap };
		}
		return null;
	}

	@Override
	public Object parse(String json) throws JSONException {
		return parseAdList(json);
	}
}
