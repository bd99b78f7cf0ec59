/*
 * Main-thread handler that takes a BaseAdHandle from msg.obj and runs its init steps: SDK_INIT
 * runs doSdkInit and then doSdkInitCheckTask, while SDK_INIT_FINISHED runs doSdkInitFinished
 * directly. Messages with a null obj or another code are ignored.
 */
package com.ad.sdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.sdk.handle.BaseAdHandle;

public class InitSDKHandler extends Handler {
    /**
     * SDK 初始化中
     */
    public static final int SDK_INIT = 1;

    /**
     * SDK 初始化完成
     */
    public static final int SDK_INIT_FINISHED = 2;

    public InitSDKHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BaseAdHandle baseAdHandler = (BaseAdHandle) msg.obj;

        if (baseAdHandler == null) {
            return;
        }

        switch (msg.what) {
            case SDK_INIT:
                // sdk初始化方法
                baseAdHandler.doSdkInit();
                // This runs right after doSdkInit in the same message, so the readiness check sees
                // whatever state doSdkInit left.
                baseAdHandler.doSdkInitCheckTask();
                break;
            case SDK_INIT_FINISHED:
                // sdk初始化完成
                baseAdHandler.doSdkInitFinished();
                break;
        }
    }
}
