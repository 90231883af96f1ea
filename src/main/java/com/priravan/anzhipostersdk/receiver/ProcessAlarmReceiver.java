/*
 * Reacts to package-installed broadcasts: when the new package matches a stored advert it logs an
 * install event of type 24, then uploads every cached event log. Control goes onReceive,
 * uploadCachedLogs, loadLogs, buildRequest with buildLogJson, then enqueueUpload, which runs an
 * UploadRunnable on TaskExecutor. The response comes back through CacheClearCallback, which reads
 * context and logsMap from this receiver, so those fields must still describe the uploaded batch
 * when the callback runs.
 */
package com.priravan.anzhipostersdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priravan.anzhipostersdk.DeviceInfo;
import com.priravan.anzhipostersdk.data.AdRequestConfig;
import com.priravan.anzhipostersdk.data.EventLogStore;
import com.priravan.anzhipostersdk.data.LogBean;
import com.priravan.anzhipostersdk.data.RawStringParser;
import com.priravan.anzhipostersdk.data.RequestVo;
import com.priravan.anzhipostersdk.util.AdvertDao;
import com.priravan.anzhipostersdk.util.CommonUtils;
import com.priravan.anzhipostersdk.util.DesCrypto;
import com.priravan.anzhipostersdk.util.Logger;
import com.priravan.anzhipostersdk.util.Prefs;
import com.priravan.anzhipostersdk.inter.ResultCallback;
import com.priravan.anzhipostersdk.network.TaskExecutor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProcessAlarmReceiver extends BroadcastReceiver {
    Context context;
    private ResultCallback callback = new CacheClearCallback(this);
    /**
     * Static, so it holds the most recently built request across receiver instances; each
     * buildRequest call replaces it.
     */
    private static RequestVo sharedRequest = null;
    private String action;
    /**
     * Set by uploadCachedLogs and read later by CacheClearCallback to decide which logs to clear.
     */
    Map logsMap;

    private RequestVo buildRequest(Map logsMap) {
        sharedRequest = new RequestVo();
        String appId = Prefs.getString(context, "appid", null);
        String appSign = Prefs.getString(context, "secret", null);
        long unixtime = CommonUtils.getTimestamp();
        String deviceId = DeviceInfo.getDeviceId(context);
        String hashcode = String.format("{'unixtime':%s,'deviceid':'%s'}", unixtime, deviceId);
        Logger.log("initUpload-->hashcode:" + hashcode);
        // The URL carries the stored app id and the {unixtime, deviceid} text encrypted with the
        // stored secret; any '/' in the cipher text becomes '**' so it stays one path segment.
        String hashcodeEnc = DesCrypto.encryptDes(hashcode, appSign).replace("/", "**");
        sharedRequest.url = String.format("http://ad.sdkhost.example/web/ad/%s/%s/%s", "upload", appId, hashcodeEnc);
        sharedRequest.context = context;
        sharedRequest.parser = new RawStringParser();
        sharedRequest.header = AdRequestConfig.getConfig(context);
        sharedRequest.callback = callback;
        sharedRequest.body = buildLogJson(logsMap);
        Logger.log("reqVo.requestContent:" + sharedRequest.body);
        return sharedRequest;
    }

    private void uploadCachedLogs() {
        logsMap = loadLogs();
        if (logsMap.size() > 0) {
            RequestVo reqData = buildRequest(logsMap);
            enqueueUpload(reqData);
        } else {
            Logger.log("本地无缓存日志!");
        }
    }

    /**
     * Builds single-quoted JSON-like text mapping each event name to a list of {adid, time}, in
     * the map's iteration order, skipping null logs and null adIds; e.g. view with ad 5 at 100 and
     * click with ad 7 at 300 gives
     * {'view':[{'adid':5,'time':100}],'click':[{'adid':7,'time':300}]}.
     */
    private String buildLogJson(Map logsMap) {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        for (Iterator iter = logsMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            jsonBuilder.append("'" + entry.getKey() + "':[");
            for (LogBean log : (List<LogBean>) logsMap.get(entry.getKey())) {
                if (log != null && log.adId != null) {
                    Logger.log("logBean:" + log.adId + ";" + log.type + ";" + log.time);
                    jsonBuilder.append("{");
                    jsonBuilder.append("'adid':" + log.adId + ",'time':" + log.time);
                    jsonBuilder.append("},");
                }
            }
            // Drops the comma after this group's last object; if every entry was skipped, the
            // builder ends with '[' and nothing is removed.
            if (jsonBuilder.toString().endsWith(",")) {
                jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
            }
            jsonBuilder.append("],");
        }
        // Removes the comma after the last group before closing; uploadCachedLogs only calls this
        // with a non-empty map, so at least one group is present.
        jsonBuilder.deleteCharAt(jsonBuilder.length() - 1).append("}");
        Logger.log("log2json:" + jsonBuilder.toString());
        return jsonBuilder.toString();
    }

    /**
     * Removes event keys whose lists are empty so they are not sent; the store's map must contain
     * all four keys, since get on a missing key returns null.
     */
    private Map loadLogs() {
        Map logsMap = EventLogStore.getInstance(context).getLogsByEvent();
        String[] keys = new String[]{"view", "click", "down", "install"};
        for (int i = keys.length - 1; i >= 0; i--) {
            if (((List<LogBean>) logsMap.get(keys[i])).size() == 0) {
                logsMap.remove(keys[i]);
            }
        }
        return logsMap;
    }

    /**
     * Synchronized on this receiver instance; the HTTP request itself runs on a TaskExecutor
     * thread.
     */
    protected synchronized void enqueueUpload(final RequestVo reqVo) {
        TaskExecutor.getInstance().execute(new UploadRunnable(reqVo));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        action = intent.getAction();
        if (!TextUtils.isEmpty(action) && Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            //安装了应用
            String str = intent.getDataString();
            if (!TextUtils.isEmpty(str)) {
                // The data string has the form package:<name>; the prefix is stripped before
                // lookup, -1 means the package was not installed from an advert, and the upload
                // below runs in both cases.
                int adId = AdvertDao.findAdvertId(context, str.replaceAll("package:", ""));
                if (adId != -1) {
                    /** 增加安装成功日志 **/
                    EventLogStore.getInstance(context).addLog(adId, 24, CommonUtils.getTimestamp());
                    Logger.log("\u68c0\u6d4b\u5230\u5b89\u88c5\u4e86Banner_SDK\u5e7f\u544a\u5e73\u53f0\u4e0b\u8f7d\u7684\u5e94\u7528\uff01");
                } else {
                    Logger.log("无安装包历史！");
                }
                /** 每次收到安装消息触发上传一次广告数据 **/
                uploadCachedLogs();
            }
        }
    }
}
