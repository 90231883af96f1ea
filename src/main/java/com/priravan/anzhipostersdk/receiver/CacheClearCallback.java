/*
 * Receives the raw response of the log upload started by ProcessAlarmReceiver and, when it is a
 * non-empty string, removes the logs held in the receiver's logsMap from EventLogStore.
 */
package com.priravan.anzhipostersdk.receiver;

import android.text.TextUtils;

import com.priravan.anzhipostersdk.data.EventLogStore;
import com.priravan.anzhipostersdk.inter.ResultCallback;

class CacheClearCallback implements ResultCallback {
    final ProcessAlarmReceiver owner;

    CacheClearCallback(ProcessAlarmReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        // The cast assumes the upload parser yields a String; a null result reaches clearLogs and
        // is treated as no response.
        clearLogs((String) result);
    }

    public void clearLogs(String resultString) {
        if (!TextUtils.isEmpty(resultString)) {
            //清除已经上传的日志
            EventLogStore.getInstance(owner.context).clear(owner.logsMap);
        }
    }
}
