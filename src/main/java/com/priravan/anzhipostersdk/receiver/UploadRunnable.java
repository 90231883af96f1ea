/*
 * Sends the log upload as a POST on an executor thread and passes whatever HttpHelper returns to
 * the request's callback on that same thread.
 */
package com.priravan.anzhipostersdk.receiver;

import com.priravan.anzhipostersdk.data.RequestVo;
import com.priravan.anzhipostersdk.network.HttpHelper;

class UploadRunnable implements Runnable {

    private RequestVo reqVo;

    public UploadRunnable(RequestVo reqVo) {
        this.reqVo = reqVo;
    }

    @Override
    public void run() {
        Object resultObj = HttpHelper.executePost(reqVo);
        reqVo.callback.onResult(resultObj);
    }
}
