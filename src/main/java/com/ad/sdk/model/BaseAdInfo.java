/*
 * Holds the state that every ad shares: its fixed AdType, the provider's ad object, which the
 * subclass sets after construction, and a loaded flag that subclasses keep in step with the
 * provider's callbacks. Subclasses supply load, show and destroy, may override hide and isLoaded,
 * and call loadFailed to hand themselves to a background retry.
 */
package com.ad.sdk.model;

import android.app.Activity;
import android.util.Log;

import com.ad.sdk.common.AdType;
import com.ad.sdk.handle.BaseAdHandle;
import com.ad.sdk.handler.AdLoadTask;

/**
 * One ad of one provider: its type, the provider's ad object and whether it is loaded.
 * Each ad registers itself in the handle that it is given.
 */
public abstract class BaseAdInfo<T> {

    private final AdType adType;

    private T adData;

    private boolean loaded;

    public BaseAdInfo(Activity activity, AdType adType, BaseAdHandle adHandler) {
        this.adType = adType;
        // This runs before the subclass constructor body, so the handle already holds the ad while
        // its adData is still null.
        adHandler.registerAd(adType, this);
    }

    public final AdType getAdType() {
        return adType;
    }

    public final T getAdData() {
        return adData;
    }

    protected final void setAdData(T adData) {
        this.adData = adData;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public abstract void load();

    public abstract void show();

    public abstract void destroy();

    /**
     * 隐藏广告. Full-screen ads close themselves, so only banner and native ads override this.
     */
    public void hide() {
    }

    /**
     * 加载失败后在后台重新加载
     */
    protected final void loadFailed() {
        new AdLoadTask().execute(this);
    }

    protected final void printStatusMsg(String msg) {
        if (msg != null)
            Log.d(getClass().getName(), msg);
    }
}
