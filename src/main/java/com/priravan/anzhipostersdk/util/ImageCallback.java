/*
 * Receives the file path of a loaded image.
 */
package com.priravan.anzhipostersdk.util;

/**
 * 图片加载完成的回调, 在主线程调用
 */
public interface ImageCallback {

    void onLoaded(String path);
}
