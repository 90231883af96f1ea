/*
 * Caches remote images as files named by the MD5 hex of the URL plus the path's extension.
 * loadImage answers at once from an existing file; otherwise it queues an ImageDownloadTask on
 * TaskExecutor, and its LoadCallback reports the path later. writeStream copies a stream to a
 * file, and clearCache deletes the whole cache directory.
 */
package com.priravan.anzhipostersdk.util;

import android.content.Context;

import com.priravan.anzhipostersdk.network.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {

    /**
     * 清理图片缓存
     */
    public static void clearCache(Context context) {
        File dir = CommonUtils.getCacheDir(context);
        CommonUtils.deleteFile(dir);
    }

    /**
     * @param url     加载图片的路径
     */
    public static void loadImage(String url, ImageCallback cb, Context context) throws MalformedURLException {
        Logger.log("imageurl:" + url);
        URL reqURL = new URL(url);
        String fileName = reqURL.getPath();
        int dot = fileName.lastIndexOf(".");
        // An extension is taken only when the last dot comes after the last slash, e.g. /img/a.PNG
        // gives .png, but /v1.2/img gives none.
        String ext = dot > fileName.lastIndexOf("/") ? fileName.substring(dot).toLowerCase() : "";
        String pathStr = CommonUtils.getCacheFile(context, DesCrypto.md5Hex(url) + ext)
                .getAbsolutePath();
        Logger.log("loadImage:" + pathStr);
        File file = new File(pathStr);
        // The file's existence alone counts as a cache hit, and the callback then runs on the
        // calling thread.
        if (file.exists()) {
            cb.onLoaded(pathStr);
        } else {
            LoadCallback lcb = new LoadCallback(cb, pathStr);
            ImageDownloadTask idt = new ImageDownloadTask(reqURL, pathStr, lcb);
            TaskExecutor.getInstance().execute(idt);
        }
    }


    public static void writeStream(String path, InputStream is) throws IOException {
        byte[] buffer = new byte[2048];
        int count;
        File file = new File(path);
        File dir = file.getParentFile();
        // Parent directories are created first; both the output and input streams are closed in
        // finally, even when a read fails.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
    }
}
