package com.priravan.anzhipostersdk.inter;

import org.json.JSONException;

/**
 * JSON解析器接口
 */
public interface JsonParser {

    /**
     * 把JSON字符串解析成对应的对象
     */
    public Object parse(String json) throws JSONException;
}
