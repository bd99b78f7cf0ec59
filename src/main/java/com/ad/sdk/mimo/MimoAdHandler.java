/*
 * Initializes the Mimo ad SDK for the handler's activity, passing itself as the init listener.
 * Once the SDK reports success, it creates the reward video and interstitial ad objects, each
 * bound to this handler. On Android 6.0 and above it first asks for the phone-state permission,
 * but it does not wait for the answer before calling init.
 */
package com.ad.sdk.mimo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ad.sdk.handle.BaseAdHandle;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoAdHandler extends BaseAdHandle implements IMimoSdkListener {

    @Override
    public boolean isSdkReady() {
        return MimoSdk.isSdkReady();
    }

    @Override
    public void doSdkInit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0以上动态申请读取手机状态权限
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
        MimoSdk.setEnableUpdate(false);
        MimoSdk.setDebugOn();
        MimoSdk.setStageOn();

        MimoSdk.init(getActivity(), "YOUR_APP_ID", "fake_app_key", "fake_app_token", this);

    }

    @Override
    public void doSdkInitFinished() {

    }

    @Override
    public void onSdkInitSuccess() {
        // The reward video object starts loading in its constructor, so no video load is requested
        // until init has succeeded.
        new MimoRewardVideoAdInfo(getActivity(), this);
        new MimoInterstitialAdInfo(getActivity(), this);
    }

    @Override
    public void onSdkInitFailed() {


    }
}
