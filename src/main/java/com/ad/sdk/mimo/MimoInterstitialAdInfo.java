/*
 * Wraps one MiMo interstitial worker as a BaseAdInfo and also acts as the listener that the worker
 * reports back to. The constructor creates the worker on the activity's decor view and asks for
 * the first load. Each MiMo callback then sends an AdHandleCode to Unity and writes a log line. A
 * dismiss reloads at once and a failure hands the ad to a background retry, so the cycle of load,
 * show, dismiss and reload keeps one ad pending. destroy recycles the worker and removes the ad
 * from the MiMo handle.
 */
package com.ad.sdk.mimo;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.ad.sdk.common.AdType;
import com.ad.sdk.handle.AdHandleCode;
import com.ad.sdk.handle.BaseAdHandle;
import com.ad.sdk.manage.AdManager;
import com.ad.sdk.model.BaseAdInfo;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

/**
 * 插屏广告
 */

public class MimoInterstitialAdInfo extends BaseAdInfo<IAdWorker> implements MimoAdListener {

    /**
     * The worker is bound to the activity's decor view, and this object is passed as listener at
     * creation.
     */
    MimoInterstitialAdInfo(Activity activity, BaseAdHandle adHandler) {
        // The base constructor registers this ad before the worker exists, so the ad stays
        // registered even when creating the worker below fails.
        super(activity, AdType.Interstitial, adHandler);
        try {
            IAdWorker adWorker = AdWorkerFactory.getAdWorker(activity,
                    (ViewGroup) activity.getWindow().getDecorView(), this,
                    com.xiaomi.ad.common.pojo.AdType.AD_INTERSTITIAL);
            setAdData(adWorker);
            printStatusMsg("初始化插屏广告.");
            // The first load starts inside the constructor, so a worker that fills at once calls
            // onAdLoaded before the constructor has returned.
            load();
        } catch (Exception e) {
            // On failure adData stays null: isLoaded catches the null access and answers false,
            // load, show and destroy only print a trace, and destroy still unregisters.
            Log.e(getClass().getName(), "AdWorkerFactory.getAdWorker Failed", e);
        }
    }

    /**
     * Only the worker's readiness counts here; the base loaded flag set by the callbacks is not
     * read.
     */
    @Override
    public boolean isLoaded() {
        try {
            return getAdData().isReady();
        } catch (Exception e) {
            Log.e(getClass().getName(), "isLoaded", e);
            return false;
        }
    }

    @Override
    public void load() {
        try {
            // The slot id is given on every load, not when the worker is created.
            getAdData().load("YOUR_INTERSTITIAL_SLOT_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        printStatusMsg("请求加载插屏广告.");
    }

    @Override
    public void show() {
        try {
            // No readiness check before showing; failures are only printed, and the status line
            // still follows.
            getAdData().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        printStatusMsg("显示插屏广告.");
    }

    @Override
    public void destroy() {
        try {
            getAdData().recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregisters from the handler found under MimoAdHandler's class name, so only that
        // handler forgets this ad type.
        AdManager.getAdHandler(MimoAdHandler.class.getName()).unregisterAd(getAdType());
        printStatusMsg("释放插屏广告资源.");
    }

    @Override
    public void onAdPresent() {
        AdManager.sendMessageToUnity(AdHandleCode.INTERSTITIAL_SHOWING);
        printStatusMsg("插屏开始显示.");
    }

    @Override
    public void onAdDismissed() {
        // The base flag is cleared before Unity hears of the close; the load below sets it again
        // through onAdLoaded.
        setLoaded(false);
        AdManager.sendMessageToUnity(AdHandleCode.INTERSTITIAL_CLOSED);
        printStatusMsg("插屏广告被关闭.");
        // Reload right after closing so the next show has an ad ready.
        load();
    }

    @Override
    public void onAdLoaded(int i) {
        setLoaded(true);
        AdManager.sendMessageToUnity(AdHandleCode.INTERSTITIAL_LOAD_SUCCESS);
        printStatusMsg("请求插屏广告成功.");
    }

    /**
     * Interstitials give no reward, so this callback does nothing.
     */
    @Override
    public void onStimulateSuccess() {

    }

    @Override
    public void onAdClick() {
        AdManager.sendMessageToUnity(AdHandleCode.INTERSTITIAL_CLICKED);
        printStatusMsg("插屏广告被点击.");
    }

    @Override
    public void onAdFailed(String message) {
        setLoaded(false);
        AdManager.sendMessageToUnity(AdHandleCode.INTERSTITIAL_LOAD_FAILED);
        printStatusMsg(String.format("请求插屏广告失败，错误信息:%s.", message));
        // Unity gets the failure code first, and then this ad goes to an AdLoadTask that retries
        // the load in the background.
        loadFailed();
    }
}
