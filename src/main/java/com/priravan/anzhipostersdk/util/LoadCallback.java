/*
 * Bound to the main looper in its constructor, so handleMessage runs there no matter which thread
 * sends. Any message, whatever its content, passes on the same path that was fixed at
 * construction.
 */
package com.priravan.anzhipostersdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 图片下载完成后, 在主线程把路径交给调用者的ImageCallback
 */
class LoadCallback extends Handler {

    private final ImageCallback callback;
    private final String path;

    LoadCallback(ImageCallback callback, String path) {
        super(Looper.getMainLooper());
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.onLoaded(path);
    }
}
