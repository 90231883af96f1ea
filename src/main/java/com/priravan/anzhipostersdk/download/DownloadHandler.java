/*
 * Finishes a download for its ApkDownloader on the handler's looper thread: what 0 means the file
 * is complete, and what 1 carries an error string in obj.
 */
package com.priravan.anzhipostersdk.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.priravan.anzhipostersdk.data.EventLogStore;
import com.priravan.anzhipostersdk.util.CommonUtils;

import java.io.File;

class DownloadHandler extends Handler {
    final ApkDownloader owner;

    DownloadHandler(ApkDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // chmod 644 makes the cached APK readable by the installer before its activity opens
            // it; the progress notification is then cancelled and an event of type 23 is logged
            // for the advert.
            case 0:// 下载完毕，弹出安装提示
                Intent intent = CommonUtils.createInstallIntent(Uri.fromFile(new File(owner.apkPath)));
                owner.changePermissions("644", owner.apkPath);
                owner.notificationManager.cancel(owner.notificationId);
                owner.context.startActivity(intent);
                /** 增加安装开始日志 **/
                EventLogStore.getInstance(owner.context).addLog(owner.advertId, 23, CommonUtils.getTimestamp());
                break;
            case 1:// 下载失败后操作
                // The failure path reuses the owner's notification object and id, so the progress
                // entry is replaced by the error text instead of a second entry being added; the
                // toast shows the same text.
                PendingIntent pd = PendingIntent.getActivity(owner.context, 100, new Intent(owner.context,
                        RemoteViews.class), PendingIntent.FLAG_ONE_SHOT);
                String error = msg.obj.toString();
                Toast.makeText(owner.context, error, Toast.LENGTH_SHORT).show();
                owner.notification.tickerText = error;
                owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
                owner.notification.setLatestEventInfo(owner.context, owner.appName, error, pd);
                owner.notificationManager.notify(owner.notificationId, owner.notification);
                break;
        }
    }
}
