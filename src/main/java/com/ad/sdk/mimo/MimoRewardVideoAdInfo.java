/*
 * Wraps a Mimo reward video ad worker as a BaseAdInfo and listens to its events. It keeps the
 * loaded flag in step with them and forwards each change to Unity as an AdHandleCode. The
 * constructor gets the worker, registers as its listener and starts the first load. A new load
 * starts after each dismissal, and show loads instead when the worker is not ready.
 */
package com.ad.sdk.mimo;

import android.app.Activity;
import android.util.Log;

import com.ad.sdk.common.AdType;
import com.ad.sdk.handle.AdHandleCode;
import com.ad.sdk.handle.BaseAdHandle;
import com.ad.sdk.manage.AdManager;
import com.ad.sdk.model.BaseAdInfo;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

/**
 * 视频广告
 */

public class MimoRewardVideoAdInfo extends BaseAdInfo<IRewardVideoAdWorker> implements MimoRewardVideoListener {

    MimoRewardVideoAdInfo(Activity activity, BaseAdHandle adHandler) {
        super(activity, AdType.RewardsVideo, adHandler);
        // If getting the worker throws, the error is only logged and setAdData is never reached,
        // so later calls that use getAdData rely on their own catch blocks.
        try {
            IRewardVideoAdWorker videoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(activity, "YOUR_REWARD_VIDEO_SLOT_ID",
                    com.xiaomi.ad.common.pojo.AdType.AD_REWARDED_VIDEO);
            setAdData(videoAdWorker);
            getAdData().setListener(this);
            printStatusMsg("初始化视频广告.");
            load();
        } catch (Exception e) {
            Log.e(getClass().getName(), "AdWorkerFactory.getRewardVideoAdWorker Failed", e);
        }
    }

    @Override
    public boolean isLoaded() {
        // Both the base class flag and the worker's isReady must hold, and any exception reads as
        // not loaded.
        try {
            if (super.isLoaded()) {
                if(getAdData().isReady()){
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "isLoaded", e);
        }
        return false;
    }

    @Override
    public void load() {
        try {
            getAdData().load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        printStatusMsg("请求加载视频广告.");
    }

    @Override
    public void show() {
        try {
            // When the worker is not ready, this starts a load instead of playing, and nothing
            // plays until show is called again.
            if(getAdData().isReady()){
                getAdData().show();
            }else{
                load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        printStatusMsg("播放视频广告.");
    }

    @Override
    public void destroy() {
        try {
            getAdData().recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycle errors are caught so the ad type is still unregistered from the handler that
        // AdManager holds under MimoAdHandler's class name.
        AdManager.getAdHandler(MimoAdHandler.class.getName()).unregisterAd(getAdType());
        printStatusMsg("释放视频广告资源.");
    }

    @Override
    public void onAdPresent() {
        AdManager.sendMessageToUnity(AdHandleCode.REWARDS_VIDEO_SHOWING);
        printStatusMsg("视频开始播放.");
    }

    @Override
    public void onAdDismissed() {
        // The flag is cleared and a fresh load is started, so a new ad can be ready for the next
        // show.
        setLoaded(false);
        AdManager.sendMessageToUnity(AdHandleCode.REWARDS_VIDEO_CLOSED);
        printStatusMsg("视频广告被关闭.");
        load();
    }

    @Override
    public void onAdLoaded(int i) {
        setLoaded(true);
        AdManager.sendMessageToUnity(AdHandleCode.REWARDS_VIDEO_LOAD_SUCCESS);
        printStatusMsg("请求视频广告成功.");
    }

    @Override
    public void onStimulateSuccess() {
        // Clearing the flag here makes isLoaded report false as soon as the reward is granted.
        setLoaded(false);
        AdManager.sendMessageToUnity(AdHandleCode.REWARDS_VIDEO_PLAY_COMPLETE);
        printStatusMsg("给用户发放激励奖励.");
    }

    @Override
    public void onAdFailed(String message) {
        setLoaded(false);
        AdManager.sendMessageToUnity(AdHandleCode.REWARDS_VIDEO_LOAD_FAILED);
        printStatusMsg("请求视频广告失败. msg=" + message);
        // The failure is sent to Unity before the base class's loadFailed runs.
        loadFailed();
    }

    @Override
    public void onAdClick() {
        AdManager.sendMessageToUnity(AdHandleCode.REWARDS_VIDEO_CLICKED);
        printStatusMsg("视频广告被点击.");
    }


    @Override
    public void onVideoStart() {
        // This sends the same code as onAdPresent, so Unity can get REWARDS_VIDEO_SHOWING twice
        // for one playback if both callbacks fire.
        AdManager.sendMessageToUnity(AdHandleCode.REWARDS_VIDEO_SHOWING);
        printStatusMsg("视频开始播放.");
    }

    @Override
    public void onVideoPause() {
        printStatusMsg("视频暂停播放.");
    }

    @Override
    public void onVideoComplete() {
        printStatusMsg("视频广告播放完成.");
    }
}
