// Stand-in for the MiMo ad SDK, an ad service that no registry serves: init makes the SDK ready
// at once and reports success.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {

    private static volatile boolean sdkReady;

    public static boolean isSdkReady() {
        return sdkReady;
    }

    // The stand-in has no update, debug or staging service; these settings change nothing.
    public static void setEnableUpdate(boolean enableUpdate) {
    }

    public static void setDebugOn() {
    }

    public static void setStageOn() {
    }

    /**
     * The app id, key and token are ignored and onSdkInitFailed is never called, whereas the SDK
     * itself checks the app's credentials.
     */
    public static void init(Context context, String appId, String appKey, String appToken,
                            IMimoSdkListener listener) {
        sdkReady = true;
        listener.onSdkInitSuccess();
    }
}
