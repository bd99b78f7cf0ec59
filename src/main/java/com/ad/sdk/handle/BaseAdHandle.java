/*
 * Holds one ad per AdType and routes init and show/hide requests to the main thread. initSDK posts
 * to a shared InitSDKHandler, which calls the subclass's doSdkInit and then doSdkInitCheckTask.
 * That either finishes at once when isSdkReady is true, or starts a background SDKInitCheckTask
 * that later calls doSdkInitCheckTaskFinished. Show methods check registration and isLoaded,
 * record the ad as current and post a numbered message to the shared AdSDKHandler. initSDK must
 * run on some instance before any hide or successful show, since the static handlers are created
 * there.
 */
package com.ad.sdk.handle;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.ad.sdk.common.AdType;
import com.ad.sdk.handler.AdSDKHandler;
import com.ad.sdk.handler.InitSDKHandler;
import com.ad.sdk.handler.SDKInitCheckTask;
import com.ad.sdk.model.BaseAdInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdHandle implements IAdHandle {

    /**
     * 初始化中的handler
     */
    private static InitSDKHandler initSDKHandler;

    /**
     * 广告显示的handler
     */
    private static AdSDKHandler adSDKHandler;

    /**
     * 判断sdk初始化完成的任务
     */
    private SDKInitCheckTask sdkInitCheckTask;

    private Activity activity;
    protected final Activity getActivity() {
        return activity;
    }
    /**
     * Both handlers are static, so the main looper of the first activity passed in serves every
     * instance; later calls only replace this instance's activity.
     */
    private void setActivity(Activity activity) {
        if(initSDKHandler == null) {
            initSDKHandler = new InitSDKHandler(activity.getMainLooper());
        }

        if(adSDKHandler == null) {
            adSDKHandler = new AdSDKHandler(activity.getMainLooper());
        }

        // This first task is never executed; doSdkInitCheckTask replaces it before running one,
        // but it must be non-null for the status check there and for doSdkInitCheckTaskFinished.
        if(sdkInitCheckTask == null) {
            sdkInitCheckTask = new SDKInitCheckTask();
        }

        this.activity = activity;
    }

    /**
     * 注册广告
     * @param adType
     * @param adInfo
     */
    public final void registerAd(AdType adType, BaseAdInfo adInfo) {
        // The first ad registered for a type is kept and later ones are ignored, so to replace an
        // ad, unregisterAd must be called first.
        if(adInfoMap == null) {
            adInfoMap = new HashMap<AdType, BaseAdInfo>();
        }
        if(!adInfoMap.containsKey(adType)) {
            adInfoMap.put(adType, adInfo);
        }
    }

    /**
     * 取消注册广告
     * @param adType
     */
    public final void unregisterAd(AdType adType) {
        if(adInfoMap == null) {return;}
        if(adInfoMap.containsKey(adType)) {
            BaseAdInfo adInfo = adInfoMap.get(adType);
            // Clear the current ad and remove it before destroying it, so that hide calls do not
            // pass on a destroyed ad, and the ad's destroy() finds nothing left to unregister.
            if(currentAdInfo == adInfo) {
                currentAdInfo = null;
            }
            adInfoMap.remove(adType);
            adInfo.destroy();
        }
    }

    /**
     * Per-instance map, created lazily on the first registration; while it is null, lookups return
     * null and unregistering does nothing.
     */
    private Map<AdType, BaseAdInfo> adInfoMap;

    /**
     * 获取广告的信息
     * @param adType  广告类型
     * @return
     */
    public final BaseAdInfo getAdInfo(AdType adType) {
        return adInfoMap != null && adInfoMap.containsKey(adType)
                ?adInfoMap.get(adType)
                :null;
    }

    public final void initSDK(Activity activity) {
        // setActivity must come first, because it creates the handler that the message is sent to.
        setActivity(activity);

        Message message = new Message();
        // SDK_INIT makes the main thread run doSdkInit and then the readiness check.
        message.what = InitSDKHandler.SDK_INIT;
        message.obj = this;
        initSDKHandler.sendMessage(message);
    }

    public final void doSdkInitCheckTaskFinished() {
        // Runs on the main thread from the task's onPostExecute; cancelling a task that has
        // already finished has no effect, and then doSdkInitFinished runs.
        sdkInitCheckTask.cancel(true);
        doSdkInitFinished();
    }

    public final void doSdkInitCheckTask() {
        // When the SDK is already ready, doSdkInitFinished runs synchronously inside the same
        // main-thread message that ran doSdkInit.
        if(isSdkReady()) {
            doSdkInitFinished();
        } else {
            // sdk还没就绪，在后台轮询直到就绪. A task runs only once, so a later init gets a new
            // one, unless the poll is still running.
            if (sdkInitCheckTask.getStatus() != AsyncTask.Status.RUNNING) {
                sdkInitCheckTask = new SDKInitCheckTask();
                sdkInitCheckTask.execute(this);
            }
        }
    }

    public abstract void doSdkInit();
    public abstract void doSdkInitFinished();
    public abstract boolean isSdkReady();

    /**
     * The last ad handed to a show call. Hide calls use it only when its type matches, and
     * unregisterAd clears it.
     */
    private BaseAdInfo currentAdInfo;

    @Override
    public final void showRewardsVideoAd() {
        BaseAdInfo adInfo = getAdInfo(AdType.RewardsVideo);

        if(adInfo == null) {
            printStatusMsg("激励视频广告还没被注册到广告管理中");
            return;
        }

        if (!adInfo.isLoaded()) {
            printStatusMsg("激励视频广告还没加载好");
            return;
        }

        // The ad becomes current only after both checks pass, so a failed show leaves the previous
        // current ad in place.
        currentAdInfo = adInfo;
        Message message = new Message();
        message.what = 1;
        message.obj = adInfo;
        adSDKHandler.sendMessage(message);
    }

    @Override
    public final void showInterstitialAd() {
        BaseAdInfo adInfo = getAdInfo(AdType.Interstitial);

        if(adInfo == null) {
            printStatusMsg("插屏广告还没被注册到广告管理中");
            return;
        }

        if (!adInfo.isLoaded()) {
            printStatusMsg("插屏广告还没加载好");
            return;
        }

        currentAdInfo = adInfo;

        Message message = new Message();
        message.what = 2;
        message.obj = adInfo;
        adSDKHandler.sendMessage(message);

    }

    @Override
    public final void showBannerAd() {
        BaseAdInfo adInfo = getAdInfo(AdType.Banner);

        if(adInfo == null) {
            printStatusMsg("Banner广告还没被注册到广告管理中");
            return;
        }

        if (!adInfo.isLoaded()) {
            printStatusMsg("Banner广告还没加载好");
            return;
        }

        currentAdInfo = adInfo;

        Message message = new Message();
        message.what = 3;
        message.obj = adInfo;
        adSDKHandler.sendMessage(message);
    }

    @Override
    public final void hideBannerAd() {
        Message message = new Message();
        message.what = 4;
        // Example: after showBannerAd and then showInterstitialAd, the current ad is the
        // interstitial, so this call sends null and the banner stays visible.
        if(currentAdInfo != null && currentAdInfo.getAdType() == AdType.Banner){
            message.obj = currentAdInfo;
        }
        adSDKHandler.sendMessage(message);
    }

    @Override
    public final void showNativeAd() {
        BaseAdInfo adInfo = getAdInfo(AdType.Native);

        if (adInfo == null) {
            printStatusMsg("Native广告还没被注册到广告管理中");
            return;
        }

        if (!adInfo.isLoaded()) {
            printStatusMsg("Native广告还没加载好");
            return;
        }

        currentAdInfo = adInfo;

        Message message = new Message();
        message.what = 5;
        message.obj = adInfo;
        adSDKHandler.sendMessage(message);
    }

    @Override
    public final void hideNativeAd() {
        Message message = new Message();
        message.what = 6;
        // Example: showNativeAd followed by showBannerAd makes this call send null, so the native
        // ad is not hidden.
        if(currentAdInfo != null && currentAdInfo.getAdType() == AdType.Native){
            message.obj = currentAdInfo;
        }
        adSDKHandler.sendMessage(message);
    }

    /**
     * Logs under the concrete subclass's name, and null messages are dropped.
     */
    protected final void printStatusMsg(String msg){
        if(msg!=null)
            Log.d(getClass().getName(), msg);
    }

}
