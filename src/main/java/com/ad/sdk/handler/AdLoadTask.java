/*
 * Calls load() on the first ad given, on a background thread, and returns that ad; null or empty
 * input returns null without loading. onPostExecute only logs, on the main thread.
 */
package com.ad.sdk.handler;

import android.os.AsyncTask;
import android.util.Log;

import com.ad.sdk.model.BaseAdInfo;

/**
 * 异步加载广告
 */
public class AdLoadTask extends AsyncTask<BaseAdInfo, Void, BaseAdInfo> {

    @Override
    protected BaseAdInfo doInBackground(BaseAdInfo... params) {
        if(params == null || params.length == 0 || params[0] == null) {return null;}

        Log.d(AdLoadTask.class.getName(), "ad loading...");
        params[0].load();
        return params[0];
    }

    @Override
    protected void onPostExecute(BaseAdInfo baseAdInfo) {
        super.onPostExecute(baseAdInfo);
        Log.d(AdLoadTask.class.getName(), "ad load finished");
        cancel(true);
    }
}
