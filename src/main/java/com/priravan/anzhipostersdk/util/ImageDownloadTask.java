/*
 * Copies the URL's stream to path through ImageLoader.writeStream, then sends an empty message to
 * the LoadCallback, which hands the path over on the main thread. On IOException nothing is sent,
 * so the caller's callback does not run, and the failure is logged with the URL.
 */
package com.priravan.anzhipostersdk.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * 在线程池中把图片下载到缓存路径, 完成后通知LoadCallback
 */
class ImageDownloadTask implements Runnable {

    private final URL url;
    private final String path;
    private final LoadCallback callback;

    ImageDownloadTask(URL url, String path, LoadCallback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ImageLoader.writeStream(path, url.openStream());
            callback.sendEmptyMessage(0);
        } catch (IOException e) {
            new File(path).delete();// 不留下未下完的缓存
            Logger.log("图片下载失败:" + url + " " + e);
        }
    }
}
