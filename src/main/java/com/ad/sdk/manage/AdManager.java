/*
 * Routes ad requests from a Unity game to the ad handler implementations it finds, and reports
 * results back to Unity. init stores the Unity receiver object and method names, reads
 * UnityPlayer's current Activity by reflection, scans for BaseAdHandle implementations through
 * ClassUtils, creates each one, keys it by class name and calls initSDK. The show methods pick a
 * handler, either the first loaded one or one named by class, and record it in currentAdHandler;
 * the hide methods act only on that recorded handler. sendMessageToUnity calls UnitySendMessage by
 * reflection with the stored names, so init must run before it and before the WithName methods.
 */
package com.ad.sdk.manage;

import android.app.Activity;
import android.util.Log;

import com.ad.sdk.common.AdType;
import com.ad.sdk.common.ClassUtils;
import com.ad.sdk.handle.AdHandleCode;
import com.ad.sdk.handle.BaseAdHandle;
import com.ad.sdk.model.BaseAdInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdManager
{
    //广告处理器列表
    private static Map<String, BaseAdHandle> adHandlerMap = null;

    //U3d消息接收者名称
    private static  String receiverName;

    //U3d消息接收方法名称
    private static  String receiveMethodName;

    //当前显示的广告处理器
    private static BaseAdHandle currentAdHandler = null;

    /**
     * Unity classes are reached only through these names and reflection, so the code compiles
     * without any reference to Unity's player classes.
     */
    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
    private static final String UNITY_PLAYER_ACTIVITY_NAME = "currentActivity";
    private static final String UNITY_PLAYER_SEND_METHOD_NAME = "UnitySendMessage";

    /**
     * 初始化
     */
    public static void init(String receiverName, String receiveMethodName)
    {
        AdManager.receiverName = receiverName;
        AdManager.receiveMethodName = receiveMethodName;

        // The map is created before discovery, so if discovery fails it is left empty rather than
        // null, and lookups return null instead of throwing.
        adHandlerMap = new HashMap<String, BaseAdHandle>();

        //查找所有继承广告处理类的子类实现类，创建实例存入到列表中
        try
        {
            try
            {
                //取当前的Activity对象
                Class<?> unityPlayerClass = Class.forName(UNITY_PLAYER_CLASS_NAME);
                if (unityPlayerClass != null)
                {
                    Log.d(AdManager.class.getName(), String.format("Class: %s 找到了", UNITY_PLAYER_CLASS_NAME));

                    try
                    {
                        // getDeclaredField throws NoSuchFieldException when the field is absent;
                        // that is caught further down and logged without the exception.
                        Field field = unityPlayerClass.getDeclaredField(UNITY_PLAYER_ACTIVITY_NAME);
                        Log.d(AdManager.class.getName(), String.format("Class: %s'%s 找到了", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_ACTIVITY_NAME));
                        if (field != null)
                        {
                            // The field is static, so it is read with a null target; setAccessible
                            // lets the read succeed even if the field is not public.
                            field.setAccessible(true);

                            if (field.get(null) != null)
                            {
                                Log.d(AdManager.class.getName(), String.format("Class: %s'%s'value is %s", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_ACTIVITY_NAME, field.get(null).toString()));

                                Activity unityActivity = (Activity)field.get(null);
                                //查找所有继承 BaseAdHandle 接口的实现类
                                ArrayList<Class> adHandlerList = ClassUtils.getChildrenClassWithInterface(unityActivity, BaseAdHandle.class, "com.ad.sdk");
                                // The scan gets the Activity as context and the package prefix; an
                                // empty or null result returns early and leaves the map empty.
                                if (adHandlerList == null || adHandlerList.size() == 0) {
                                    Log.e(AdManager.class.getName(), String.format("没有找到继承 %s 类的子类", BaseAdHandle.class.getName()));
                                    return;
                                }
                                for (final Class clasz :adHandlerList) {
                                    Log.d(AdManager.class.getName(), String.format("Class %s 找到了", clasz.getName()));
                                    try {
                                        // newInstance needs an accessible no-argument constructor;
                                        // if it fails, the class is logged and skipped, and the
                                        // loop goes on with the next one.
                                        final BaseAdHandle adHandler = (BaseAdHandle) clasz.newInstance();
                                        try {
                                            // The handler is registered before initSDK runs, so a
                                            // handler whose initSDK throws stays in the map and
                                            // can still be chosen later.
                                            adHandlerMap.put(adHandler.getClass().getName(), adHandler);
                                            Log.d(AdManager.class.getName(), String.format("Class %s 注册完成", clasz.getName()));
                                            try{
                                                // The Activity field is read again for each handler
                                                // rather than reusing unityActivity.
                                                adHandler.initSDK((Activity)field.get(null));
                                                Log.d(AdManager.class.getName(), String.format("Class %s 初始化完成", clasz.getName()));
                                            }
                                            catch(Exception e)
                                            {
                                                 Log.e(AdManager.class.getName(), String.format("Class %s 初始化失败",  clasz.getName()), e);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            Log.e(AdManager.class.getName(), String.format("Class %s 初始化失败",  clasz.getName()), e);
                                        }
                                    }
                                    catch (Exception e) {
                                        Log.e(AdManager.class.getName(), String.format("Class %s 创建实例失败",  clasz.getName()), e);
                                    }
                                };
                            }
                            else{
                                Log.e(AdManager.class.getName(), String.format("Class: %s'%s'value is null", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_ACTIVITY_NAME));
                            }
                        }
                        else {
                            Log.e(AdManager.class.getName(), String.format("Class: %s'%s is null", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_ACTIVITY_NAME));
                        }
                    }
                    catch(Exception ignored)
                    {
                        Log.e(AdManager.class.getName(), String.format("Class: %s'%s 找不到", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_ACTIVITY_NAME));
                    }
                }
                else
                {
                    Log.e(AdManager.class.getName(), String.format("Class: %s 找不到", UNITY_PLAYER_CLASS_NAME));
                }
            } catch (Exception e) {
                Log.e(AdManager.class.getName(), String.format("Class: %s 找不到", UNITY_PLAYER_CLASS_NAME), e);
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), String.format("查找 %s 的所有实现类发生异常", BaseAdHandle.class.getName()), ex);
        }
    }

    /**
     * 向U3d发送消息
     * @param adHandleCode
     */
    public static void sendMessageToUnity(AdHandleCode adHandleCode)
    {
        // Runs outside any try block: if init has not run, receiverName is null and this line
        // throws to the caller.
        if (receiverName.isEmpty()) {
            Log.e(AdManager.class.getName(), "unity中接收广告回调的对象名称为空");
            return;
        }
        if (receiveMethodName.isEmpty()){
            Log.e(AdManager.class.getName(), "unity中接收广告回调的方法名称为空");
            return;
        }

        try {
            Class<?> unityPlayerClass = Class.forName(UNITY_PLAYER_CLASS_NAME);
            if (unityPlayerClass != null) {
                Log.d(AdManager.class.getName(), String.format("Class: %s 找到了", UNITY_PLAYER_CLASS_NAME));
                // The lookup matches a method taking three String parameters; if there is none,
                // NoSuchMethodException is caught below and logged.
                try {
                    //获取和方法参数相匹配的
                    Method method = unityPlayerClass.getDeclaredMethod(UNITY_PLAYER_SEND_METHOD_NAME, String.class, String.class, String.class);

                    Log.d(AdManager.class.getName(), String.format("Class: %s'%s 找到了", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_SEND_METHOD_NAME));
                    if (method != null) {
                        Log.d(AdManager.class.getName(), String.format("Class: %s'%s'value is %s", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_SEND_METHOD_NAME, method.toString()));
                        //执行发送方法
                        try {
                            // UnitySendMessage is static, so the target is null. The payload is
                            // String.valueOf(adHandleCode), so a null code is sent as the text
                            // "null".
                            method.invoke(null, receiverName, receiveMethodName, String.valueOf(adHandleCode));
                            Log.d(AdManager.class.getName(), String.format("Class: %s'%s invoke ok", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_SEND_METHOD_NAME));
                        } catch (Exception e) {
                            Log.e(AdManager.class.getName(), String.format("Class: %s'%s invoke error", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_SEND_METHOD_NAME), e);
                        }
                    } else {
                        Log.e(AdManager.class.getName(), String.format("Class: %s'%s is null", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_SEND_METHOD_NAME));
                    }
                } catch (Exception e) {
                    Log.e(AdManager.class.getName(), String.format("Class: %s'%s 找不到", UNITY_PLAYER_CLASS_NAME, UNITY_PLAYER_SEND_METHOD_NAME), e);
                }
            } else {
                Log.e(AdManager.class.getName(), String.format("Class: %s 找不到", UNITY_PLAYER_CLASS_NAME));
            }
        } catch (Exception ex) {
            Log.e(AdManager.class.getName(), String.format("Class: %s 找不到", UNITY_PLAYER_CLASS_NAME), ex);
        }
    }

    //根据名称查找广告管理器
    public static BaseAdHandle getAdHandler(String name)
    {
        // Returns null both before init and when no handler was registered; a match needs the full
        // class name, not the simple name.
        if (adHandlerMap == null || adHandlerMap.size() == 0) {
            return null;
        }
        if (!adHandlerMap.containsKey(name))
        {
            return null;
        }
        return adHandlerMap.get(name);
    }

    /**
     * 从已经注册的广告处理器列表中找第一个已经加载好的广告处理器，没有加载好的就开始加载
     * @return
     */
    private static BaseAdHandle getValidAdHandler(AdType adType) {

        // Every handler is visited. The first one with a loaded ad, in HashMap iteration order, is
        // kept, and load() is called on each one whose ad is not loaded. With A loaded, B unloaded
        // and C loaded, the result is whichever of A or C iterates first, and B starts loading.
        // Handlers whose getAdInfo returns null are skipped.
        if (adHandlerMap != null && adHandlerMap.size() > 0) {
            BaseAdHandle bestAdHandler = null;
            for (Map.Entry<String, BaseAdHandle> entry : adHandlerMap.entrySet()) {
                BaseAdInfo adInfo = entry.getValue().getAdInfo(adType);
                if (adInfo != null) {
                    //判断是否加载好，没有加载好就加载
                    if (adInfo.isLoaded()) {
                        // The loop does not stop once a handler is found, so the unloaded ads
                        // after it still get their load() call.
                        if(bestAdHandler == null)
                        {
                            bestAdHandler = entry.getValue();
                        }
                    } else {
                        Log.d(AdManager.class.getName(), String.format("该广告处理器的广告没有加载好，开始加载. 广告类型:%s 广告处理器:%s", adType.name(), entry.getValue().getClass().getName()));
                        adInfo.load();
                    }
                }
            }
            if (bestAdHandler != null) {
                Log.d(AdManager.class.getName(), String.format("找到了可用的广告处理器. 广告类型:%s 广告处理器:%s", adType.name(), bestAdHandler.getClass().getName()));
                return bestAdHandler;
            }
        }
        // Reached both when no handler is registered and when none has a loaded ad of this type.
        Log.e(AdManager.class.getName(), String.format("没有找到可用的广告处理器. 广告类型:%s", adType.name()));
        return null;

    }

    /**
     * 从已经注册的广告处理器列表中找已经加载好的广告显示
     */
    public static void showRewardsVideoAd()
    {
        // Any exception is logged and swallowed, and nothing is reported to Unity from here.
        try {
            BaseAdHandle adHandler = getValidAdHandler(AdType.RewardsVideo);
            if (adHandler != null) {
                // Recorded before the show call, so hideBannerAd or hideNativeAd still reaches
                // this handler even if the show throws.
                currentAdHandler = adHandler;
                adHandler.showRewardsVideoAd();
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), "showRewardsVideoAd", ex);
        }
    }

    /**
     * 从已经注册的广告处理器列表中找已经加载好的广告显示
     */
    public static void showInterstitialAd()
    {
        try {
            BaseAdHandle adHandler = getValidAdHandler(AdType.Interstitial);
            if (adHandler != null) {
                currentAdHandler = adHandler;
                adHandler.showInterstitialAd();
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), "showInterstitialAd", ex);
        }
    }

    /**
     * 从已经注册的广告处理器列表中找已经加载好的广告显示
     */
    public static void showBannerAd()
    {
        try {
            BaseAdHandle adHandler = getValidAdHandler(AdType.Banner);
            if (adHandler != null) {
                currentAdHandler = adHandler;
                adHandler.showBannerAd();
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), "showBannerAd", ex);
        }
    }

    /**
     * Hides through whichever handler was shown last, whatever ad type that was; before any show
     * it does nothing.
     */
    public static void hideBannerAd()
    {
        try {
            if (currentAdHandler != null) {
                currentAdHandler.hideBannerAd();
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), "hideBannerAd", ex);
        }
    }

    /**
     * 从已经注册的广告处理器列表中找已经加载好的广告显示
     */
    public static void showNativeAd()
    {
        try {
            BaseAdHandle adHandler = getValidAdHandler(AdType.Native);
            if (adHandler != null) {
                currentAdHandler = adHandler;
                adHandler.showNativeAd();
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), "showNativeAd", ex);
        }
    }

    /**
     * Like hideBannerAd, this goes to the last shown handler and does nothing if nothing has been
     * shown yet.
     */
    public static void hideNativeAd()
    {
        try {
            if (currentAdHandler != null) {
                currentAdHandler.hideNativeAd();
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), "hideNativeAd", ex);
        }
    }

    //显示指定处理器的激励视频广告
    public static void showRewardsVideoAdWithName(String className)
    {
        // Class.forName either returns a class or throws, so the check always passes. A name that
        // cannot be loaded, such as a simple name without its package, is logged as not found.
        // Before init the map is null, and that NullPointerException is caught and logged the same
        // way. The handler is used without checking whether its ad is loaded.
        try {
            if (Class.forName(className) != null) {
                BaseAdHandle adHandler = adHandlerMap.get(Class.forName(className).getName());
                if (adHandler != null) {
                    currentAdHandler = adHandler;
                    adHandler.showRewardsVideoAd();
                } else {
                    Log.e(AdManager.class.getName(), String.format("没有找到SDK的广告处理器. SDK:%s 广告类型:%s", className, AdType.RewardsVideo));
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), String.format("Class %s 找不到. 广告类型:%s", className, AdType.RewardsVideo), ex);
        }
    }

    //显示指定处理器的插屏广告
    public static void showInterstitialAdWithName(String className)
    {
        // Same lookup as showRewardsVideoAdWithName: the class name must be loadable and match a
        // registered key, and no loaded check is made before the interstitial is shown.
        try {
            if (Class.forName(className) != null) {
                BaseAdHandle adHandler = adHandlerMap.get(Class.forName(className).getName());
                if (adHandler != null) {
                    currentAdHandler = adHandler;
                    adHandler.showInterstitialAd();
                } else {
                    Log.e(AdManager.class.getName(), String.format("没有找到SDK的广告处理器. SDK:%s 广告类型:%s", className, AdType.Interstitial));
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(AdManager.class.getName(), String.format("Class %s 找不到. 广告类型:%s", className, AdType.Interstitial), ex);
        }
    }
}
