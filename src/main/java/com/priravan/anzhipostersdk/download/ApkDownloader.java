/*
 * Downloads an APK on a background thread while showing percentage progress in a status-bar
 * notification, then hands the outcome to a DownloadHandler. The constructor builds the request,
 * draws a random notification id that also names the cached file, and posts an initial waiting
 * notification. run() calls download() and posts message 0 on success, or message 1 with an error
 * text on any failure. The handler reads this object's package-visible fields (apkPath,
 * notificationId, notification, context, appName, advertId), so they must be set before run()
 * starts.
 */
package com.priravan.anzhipostersdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.priravan.anzhipostersdk.data.AdRequestConfig;
import com.priravan.anzhipostersdk.data.RequestVo;
import com.priravan.anzhipostersdk.util.CommonUtils;
import com.priravan.anzhipostersdk.network.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 下载APK文件，下载时使用通知栏显示进度，下载完成后启动安装。
 */
public class ApkDownloader implements Runnable {

    String apkPath;
    Context context;
    NotificationManager notificationManager;
    Notification notification;
    private PendingIntent pendingIntent;
    int notificationId = 0;
    String appName;
    private RequestVo request;
    private boolean useLocal;
    /**
     * Created while this object is constructed, so results posted from run() are handled on the
     * constructing thread's looper; a Handler built without an explicit looper needs that thread
     * to have one.
     */
    private Handler handler = new DownloadHandler(this);
    int advertId;
    Random random = new Random();

    public ApkDownloader(Context context, String url, String appName, boolean useLocal, int advertId, String param) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.appName = appName;
        this.useLocal = useLocal;
        this.advertId = advertId;
        // Range 0 to 9999; the same number keys every notification update and names the file, e.g.
        // 4821 gives 4821.apk in the cache directory, so a repeated draw reuses both.
        notificationId = random.nextInt(10000);
        request = new RequestVo();
        request.context = context;
        request.body = param;
        request.header = AdRequestConfig.getConfig(context);
        request.url = url;
        apkPath = CommonUtils.getCacheFile(context, notificationId + ".apk").getAbsolutePath();

        notification = new Notification(android.R.drawable.stat_sys_download, appName + "开始下载",
                System.currentTimeMillis());
        pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, RemoteViews.class), 0);
        notification.setLatestEventInfo(context, appName, "正在等待下载", pendingIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Streams the response into apkPath in 4 KB chunks and returns the byte count; local selects a
     * POST with the request body, otherwise a GET of request.url. args[0] is read as the
     * InputStream and args[1] as the Long total length.
     */
    private long download(boolean local) throws Exception {
        long downloadSize = 0;
        /* 取得数据流 */
        InputStream is = null;
        FileOutputStream fos = null;
        Object[] args = null;
        try {
            if (local) {
                args = HttpHelper.downloadPost(request);
            } else {
                args = HttpHelper.downloadGet(context, request.url);
            }
            is = (InputStream) args[0];
            long updateTotalSize = (Long) args[1];
            // A non-positive total would make the percentage below divide by zero or go negative,
            // so the download aborts; run() turns the exception into a failure message.
            if (updateTotalSize <= 0) {
                throw new Exception("updateTotalSize<=0");
            }
            fos = new FileOutputStream(new File(apkPath));
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadSize += len;
                // The percentage is computed in long arithmetic before the int cast, e.g.
                // 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50%.
                notification.setLatestEventInfo(context, appName,
                        (int) (downloadSize * 100 / updateTotalSize) + "%", pendingIntent);
                // 用相同的ID多次发出同一个通知会更新進度的通知，而不是产生多个通知
                notificationManager.notify(notificationId, notification);
            }
            return downloadSize;

        } finally {
            // Both streams are closed even when reading throws; an exception from close is passed
            // on to run().
            if (is != null)
                is.close();
            if (fos != null)
                fos.close();
        }
    }

    /***
     * 修改权限
     */
    public void changePermissions(String command, String path) {
        try {
            String cmd = "chmod " + command + " " + path;
            Runtime.getRuntime().exec(cmd); // Modify permissions
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Any exception, including a failed file creation or HTTP error, ends in message 1, and a
        // zero byte count is also treated as a failure.
        long result = 0;
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            result = download(useLocal);
            if (result > 0) {
                handler.obtainMessage(0).sendToTarget();
            } else {
                handler.obtainMessage(1, "下载失败").sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(1, "下载失败").sendToTarget();
        }
    }
}
