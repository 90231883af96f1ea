/*
 * Lets executePost hand back the selected response text with no parsing.
 */
package com.priravan.anzhipostersdk.data;

import com.priravan.anzhipostersdk.inter.JsonParser;

/**
 * 该方法既不会解析json字符串，也不会解析xml字符串，仅原样返回字符串
 * 
 */
public class RawStringParser implements JsonParser {

	@Override
	public Object parse(String json) {
		return json;
	}
}
