/*
 * Polls a handle's isSdkReady every 50 ms on a background thread and, once it is true, hands the
 * handle back to the main thread, where doSdkInitCheckTaskFinished is called.
 */
package com.ad.sdk.handler;

import android.os.AsyncTask;
import android.util.Log;

import com.ad.sdk.handle.BaseAdHandle;

/**
 * 轮询等待sdk就绪，就绪后通知handle
 */
public class SDKInitCheckTask extends AsyncTask<BaseAdHandle, Void, BaseAdHandle> {

    @Override
    protected BaseAdHandle doInBackground(BaseAdHandle... params) {
        if(params == null || params.length == 0) {return null;}

        // The loop ends only when isSdkReady returns true; an interrupted sleep is logged and
        // polling continues.
        while (true) {
            if (params[0].isSdkReady()) {
                break;
            }
            try {
                Log.d(SDKInitCheckTask.class.getName(), "check that the sdk is ready");
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Log.e(SDKInitCheckTask.class.getName(), "check that the sdk is ready", e);
            }
        }
        return params[0];
    }

    @Override
    protected void onPostExecute(BaseAdHandle baseAdHandler) {
        super.onPostExecute(baseAdHandler);
        Log.d(SDKInitCheckTask.class.getName(), "the sdk is ready");
        // A null result means no handle was passed in, so there is nothing to notify.
        if(baseAdHandler != null) {
            baseAdHandler.doSdkInitCheckTaskFinished();
        }
    }
}
