// Stand-in for the MiMo ad SDK's workers: with no ad service here, a load fills at once, and a
// show plays through the listener's callbacks.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

class AdWorker implements IAdWorker, IRewardVideoAdWorker {

    private MimoAdListener listener;

    private volatile boolean ready;

    AdWorker(MimoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        ready = true;
        listener.onAdLoaded(1);
    }

    /**
     * The slot id is ignored, so any id fills.
     */
    @Override
    public void load(String slotId) {
        load();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdPresent();
        if (listener instanceof MimoRewardVideoListener) {
            MimoRewardVideoListener videoListener = (MimoRewardVideoListener) listener;
            videoListener.onVideoStart();
            videoListener.onVideoComplete();
            videoListener.onStimulateSuccess();
        }
        listener.onAdDismissed();
    }

    @Override
    public void recycle() {
        ready = false;
    }
}
