// Stand-in for the MiMo ad SDK's worker factory.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    /**
     * The context, container and ad type are ignored, and no view is ever attached.
     */
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener,
                                        AdType adType) {
        return new AdWorker(listener);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String slotId, AdType adType) {
        return new AdWorker(null);
    }
}
