package com.ad.sdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.sdk.model.BaseAdInfo;

/**
 * 在主线程中显示广告的handler
 */
public class AdSDKHandler extends Handler {

    /**
     * BaseAdHandle passes the activity's main looper, so show runs on the UI thread.
     */
    public AdSDKHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 1, 2, 3 and 5 show the ad, 4 and 6 hide it. A hide message carries null when the
        // last shown ad is of another type, and then nothing is hidden.
        BaseAdInfo adInfo = (BaseAdInfo) msg.obj;
        switch (msg.what) {
            case 1:
                // 激励广告显示
                adInfo.show();
                break;
            case 2:
                // 插屏广告显示
                adInfo.show();
                break;
            case 3:
                // Banner 广告显示
                adInfo.show();
                break;
            case 4:
                // Banner 广告隐藏
                if (adInfo != null) {
                    adInfo.hide();
                }
                break;
            case 5:
                adInfo.show();
                break;
            case 6:
                // Native 广告隐藏
                if (adInfo != null) {
                    adInfo.hide();
                }
                break;
        }
    }
}
