package com.priravan.anzhipostersdk.inter;

/**
 * 调用结果回调.
 */
public interface ResultCallback {
    /**
     * 处理调用结果.
     *
     * @param result the result
     */
    public void onResult(Object result);
}
