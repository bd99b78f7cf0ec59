/*
 * Robolectric tests that drive AdManager's static entry points as Unity would, with the MiMo stubs
 * filling every load at once. Before each test the activity is set on UnityPlayer and init runs.
 * The main looper is then idled so that queued init work and the first loads finish, and the MiMo
 * handle is looked up by its class name. Messages to Unity are read back from the log that the
 * UnityPlayer stub writes. Shows and hides are posted to the main looper, so tests idle it before
 * they check any result.
 */
package unityhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ad.sdk.common.AdType;
import com.ad.sdk.handle.AdHandleCode;
import com.ad.sdk.handle.BaseAdHandle;
import com.ad.sdk.manage.AdManager;
import com.ad.sdk.mimo.MimoAdHandler;
import com.ad.sdk.mimo.MimoRewardVideoAdInfo;
import com.ad.sdk.model.BaseAdInfo;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs as Unity drives them: through AdManager's statics, with the MiMo stand-in behind.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity activity;
    private BaseAdHandle handle;

    @Before
    public void startAds() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init takes the activity from this static; initWithoutCurrentActivityRegistersNothing
        // shows that no handle is registered without it.
        UnityPlayer.currentActivity = activity;
        AdManager.init("AdReceiver", "OnAdEvent");
        idle();
        handle = AdManager.getAdHandler(MimoAdHandler.class.getName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages waiting on the main thread, as the looper prints them. */
    private static String queuedOnMainThread() {
        StringBuilder queued = new StringBuilder();
        // Each pending Message is printed with its what and obj fields, which the hide test
        // searches for.
        Looper.getMainLooper().dump(line -> queued.append(line).append('\n'), "");
        return queued.toString();
    }

    /** The codes that reached Unity since the last clear, in order. */
    private static List<String> sentToUnity() {
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Every line must have the form AdReceiver.OnAdEvent(code), and the substring keeps
            // only the code: "AdReceiver.OnAdEvent(INTERSTITIAL_CLOSED)" gives
            // "INTERSTITIAL_CLOSED". Clearing the log afterwards means each call sees only what
            // happened since the last one.
            assertTrue(item.msg, item.msg.startsWith("AdReceiver.OnAdEvent("));
            codes.add(item.msg.substring("AdReceiver.OnAdEvent(".length(), item.msg.length() - 1));
        }
        ShadowLog.clear();
        return codes;
    }

    /** A loaded ad that counts its shows, for the types and places no MiMo ad fills. */
    static class CountingAd extends BaseAdInfo<Void> {
        int shows;
        int hides;

        CountingAd(Activity activity, AdType adType, BaseAdHandle handle) {
            super(activity, adType, handle);
            // Marked loaded at once because its load does nothing, so a show reaches it without
            // any fill.
            setLoaded(true);
        }

        @Override public void load() { }
        @Override public void show() { shows++; }
        @Override public void hide() { hides++; }
        @Override public void destroy() { }
    }

    /** A handle whose SDK gets ready a while after its init. */
    static class SlowSdkHandle extends BaseAdHandle {
        volatile long readyAt;
        volatile Thread finishedOn;

        /**
         * Ready 200 ms after init; before doSdkInit runs, readyAt is 0, so isSdkReady stays false.
         */
        @Override public void doSdkInit() { readyAt = System.currentTimeMillis() + 200; }
        @Override public boolean isSdkReady() { return readyAt != 0 && System.currentTimeMillis() >= readyAt; }
        @Override public void doSdkInitFinished() { finishedOn = Thread.currentThread(); }
    }

    @Test
    public void initStartsEveryHandleAndLoadsItsAds() {
        assertTrue(handle instanceof MimoAdHandler);
        // The video's load fills before the interstitial's, each one synchronously through the
        // stub worker.
        assertEquals(Arrays.asList("REWARDS_VIDEO_LOAD_SUCCESS", "INTERSTITIAL_LOAD_SUCCESS"), sentToUnity());
        assertTrue(handle.getAdInfo(AdType.RewardsVideo).isLoaded());
        assertTrue(handle.getAdInfo(AdType.Interstitial).isLoaded());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void initWithoutCurrentActivityRegistersNothing() {
        UnityPlayer.currentActivity = null;
        AdManager.init("AdReceiver", "OnAdEvent");
        assertNull(AdManager.getAdHandler(MimoAdHandler.class.getName()));
    }

    @Test
    public void getAdHandlerFindsRegisteredHandlesOnly() {
        assertSame(handle, AdManager.getAdHandler("com.ad.sdk.mimo.MimoAdHandler"));
        assertNull(AdManager.getAdHandler("no.such.Handle"));
    }

    @Test
    public void showRewardsVideoPlaysItThroughAndReloads() {
        // Drops init's load messages so only the show's own messages are compared.
        sentToUnity();
        AdManager.showRewardsVideoAd();
        idle();
        // The list follows the stub worker's callback order (present, video start, complete,
        // reward, dismiss) and ends with the success of the reload that the dismiss starts.
        assertEquals(Arrays.asList("REWARDS_VIDEO_SHOWING", "REWARDS_VIDEO_SHOWING", "REWARDS_VIDEO_PLAY_COMPLETE",
                "REWARDS_VIDEO_CLOSED", "REWARDS_VIDEO_LOAD_SUCCESS"), sentToUnity());
    }

    /**
     * The test relies on onStimulateSuccess leaving the video counted as not loaded, so the show
     * below only asks for a load.
     */
    @Test
    public void showWithNothingLoadedAsksTheAdToLoadAndShowsNothing() {
        ((MimoRewardVideoAdInfo) handle.getAdInfo(AdType.RewardsVideo)).onStimulateSuccess();
        sentToUnity();
        AdManager.showRewardsVideoAd();
        idle();
        assertEquals(Arrays.asList("REWARDS_VIDEO_LOAD_SUCCESS"), sentToUnity());
    }

    @Test
    public void showInterstitialShowsItAndReloads() {
        sentToUnity();
        AdManager.showInterstitialAd();
        idle();
        // Traced through MimoInterstitialAdInfo: onAdPresent sends SHOWING, onAdDismissed sends
        // CLOSED and reloads, and the stub fills at once, which sends LOAD_SUCCESS.
        assertEquals(Arrays.asList("INTERSTITIAL_SHOWING", "INTERSTITIAL_CLOSED", "INTERSTITIAL_LOAD_SUCCESS"),
                sentToUnity());
    }

    @Test
    public void showWithNameUsesThatHandleAndLogsUnknownNames() {
        sentToUnity();
        AdManager.showRewardsVideoAdWithName(MimoAdHandler.class.getName());
        AdManager.showInterstitialAdWithName(MimoAdHandler.class.getName());
        idle();
        List<String> sent = sentToUnity();
        assertTrue(sent.toString(), sent.contains("REWARDS_VIDEO_PLAY_COMPLETE") && sent.contains("INTERSTITIAL_CLOSED"));

        AdManager.showRewardsVideoAdWithName("no.such.Handle");
        // String names a class that exists but is not a registered handle, so, like an unknown
        // name, nothing reaches Unity.
        AdManager.showInterstitialAdWithName(String.class.getName());
        idle();
        assertEquals(0, sentToUnity().size());
    }

    @Test
    public void bannerAndNativeShowOnlyWhereAHandleRegistersThem() {
        AdManager.showBannerAd();
        AdManager.showNativeAd();
        // With no banner or native ad registered, nothing is even posted to the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // CountingAd registers itself in the MiMo handle through the base constructor.
        CountingAd banner = new CountingAd(activity, AdType.Banner, handle);
        CountingAd nativeAd = new CountingAd(activity, AdType.Native, handle);
        AdManager.showBannerAd();
        AdManager.showNativeAd();
        idle();
        assertEquals(1, banner.shows);
        assertEquals(1, nativeAd.shows);
    }

    @Test
    public void adEventsReachUnityOnlyWithBothNames() {
        sentToUnity();
        ((MimoRewardVideoAdInfo) handle.getAdInfo(AdType.RewardsVideo)).onAdClick();
        assertEquals(Arrays.asList("REWARDS_VIDEO_CLICKED"), sentToUnity());

        // init with an empty object name or an empty method name turns off delivery, so neither
        // send below is logged.
        AdManager.init("", "OnAdEvent");
        AdManager.sendMessageToUnity(AdHandleCode.BANNER_CLICKED);
        AdManager.init("AdReceiver", "");
        AdManager.sendMessageToUnity(AdHandleCode.BANNER_CLICKED);
        assertEquals(0, sentToUnity().size());
    }

    @Test
    public void failedLoadIsReportedAndRetriedInTheBackground() {
        List<Runnable> background = new ArrayList<>();
        // Background work is collected instead of run, so the test can check that exactly one
        // retry was queued and then run it on demand.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MimoRewardVideoAdInfo video = (MimoRewardVideoAdInfo) handle.getAdInfo(AdType.RewardsVideo);
        sentToUnity();

        video.onAdFailed("no fill");
        assertEquals(Arrays.asList("REWARDS_VIDEO_LOAD_FAILED"), sentToUnity());
        assertFalse(video.isLoaded());

        assertEquals(1, background.size());
        // The retry reloads through the stub, which fills at once and sends LOAD_SUCCESS.
        background.get(0).run();
        idle();
        assertEquals(Arrays.asList("REWARDS_VIDEO_LOAD_SUCCESS"), sentToUnity());
        assertTrue(video.isLoaded());
    }

    @Test
    public void hidesGoToTheHandleLastShownWithItsShownAd() {
        CountingAd banner = new CountingAd(activity, AdType.Banner, handle);
        AdManager.showBannerAd();
        idle();
        AdManager.hideBannerAd();
        String queued = queuedOnMainThread();
        // The hide message carries the banner that was last shown as its obj.
        assertTrue(queued, queued.contains("what=4 obj=" + banner));
        idle();
        assertEquals(1, banner.hides);

        handle.unregisterAd(AdType.Banner);
        AdManager.hideBannerAd();
        AdManager.hideNativeAd();
        queued = queuedOnMainThread();
        // With the banner gone, both hides are still posted but carry no ad: the dump goes
        // straight from what to target.
        assertTrue(queued, queued.contains("what=4 target") && queued.contains("what=6 target"));
        idle();

        CountingAd nativeAd = new CountingAd(activity, AdType.Native, handle);
        AdManager.showNativeAd();
        AdManager.hideNativeAd();
        idle();
        assertEquals(1, nativeAd.hides);
    }

    @Test
    public void releasingAnAdRecyclesItsWorkerAndForgetsIt() {
        IRewardVideoAdWorker worker = (IRewardVideoAdWorker) handle.getAdInfo(AdType.RewardsVideo).getAdData();
        // Unregistering recycles the worker, which leaves it not ready, and removes the ad from
        // the handle.
        handle.unregisterAd(AdType.RewardsVideo);
        assertFalse(worker.isReady());
        assertNull(handle.getAdInfo(AdType.RewardsVideo));

        // destroy unregisters the ad itself, through the MiMo handle found by class name.
        handle.getAdInfo(AdType.Interstitial).destroy();
        assertNull(handle.getAdInfo(AdType.Interstitial));
    }

    @Test
    public void initSdkWaitsInTheBackgroundForASlowSdk() throws InterruptedException {
        SlowSdkHandle slow = new SlowSdkHandle();
        // The second init is a restart, as when the activity is recreated, after the first wait.
        for (int init = 0; init < 2; init++) {
            slow.finishedOn = null;
            // initSDK returns at once, and since readiness comes 200 ms later, the first idle
            // cannot yet run doSdkInitFinished.
            slow.initSDK(activity);
            idle();
            assertNull(slow.finishedOn);
            // The test polls for up to 100 rounds of 20 ms, so 2 s; at about 10 rounds the 200 ms
            // have passed and the finish should land on the main thread.
            for (int i = 0; i < 100 && slow.finishedOn == null; i++) {
                Thread.sleep(20);
                idle();
            }
            assertSame(Looper.getMainLooper().getThread(), slow.finishedOn);
        }
    }

    @Test
    public void aHandleKeepsItsFirstAdOfATypeAndShowsOnlyRegisteredLoadedAds() {
        BaseAdInfo first = handle.getAdInfo(AdType.RewardsVideo);
        // A second ad of the same type does not replace the first one.
        new CountingAd(activity, AdType.RewardsVideo, handle);
        assertSame(first, handle.getAdInfo(AdType.RewardsVideo));

        ((MimoRewardVideoAdInfo) first).onStimulateSuccess();
        // With the video not loaded and the interstitial removed, neither direct show on the
        // handle posts anything.
        handle.unregisterAd(AdType.Interstitial);
        handle.showRewardsVideoAd();
        handle.showInterstitialAd();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
