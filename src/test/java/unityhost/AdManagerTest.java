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
        UnityPlayer.currentActivity = activity;
        AdManager.init("AdReceiver", "OnAdEvent");
        idle();
        handle = AdManager.getAdHandler(MimoAdHandler.class.getName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The codes that reached Unity since the last clear, in order. */
    private static List<String> sentToUnity() {
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            assertTrue(item.msg, item.msg.startsWith("AdReceiver.OnAdEvent("));
            codes.add(item.msg.substring("AdReceiver.OnAdEvent(".length(), item.msg.length() - 1));
        }
        ShadowLog.clear();
        return codes;
    }

    /** An ad of a type that no MiMo ad offers, which counts its shows. */
    static class CountingAd extends BaseAdInfo<Void> {
        int shows;

        CountingAd(Activity activity, AdType adType, BaseAdHandle handle) {
            super(activity, adType, handle);
            setLoaded(true);
        }

        @Override public void load() { }
        @Override public void show() { shows++; }
        @Override public void destroy() { }
    }

    @Test
    public void initStartsEveryHandleAndLoadsItsAds() {
        assertTrue(handle instanceof MimoAdHandler);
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
        sentToUnity();
        AdManager.showRewardsVideoAd();
        idle();
        assertEquals(Arrays.asList("REWARDS_VIDEO_SHOWING", "REWARDS_VIDEO_SHOWING", "REWARDS_VIDEO_PLAY_COMPLETE",
                "REWARDS_VIDEO_CLOSED", "REWARDS_VIDEO_LOAD_SUCCESS"), sentToUnity());
    }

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
        AdManager.showInterstitialAdWithName(String.class.getName());
        idle();
        assertEquals(0, sentToUnity().size());
    }

    @Test
    public void bannerAndNativeShowOnlyWhereAHandleRegistersThem() {
        AdManager.showBannerAd();
        AdManager.showNativeAd();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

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

        AdManager.init("", "OnAdEvent");
        AdManager.sendMessageToUnity(AdHandleCode.BANNER_CLICKED);
        AdManager.init("AdReceiver", "");
        AdManager.sendMessageToUnity(AdHandleCode.BANNER_CLICKED);
        assertEquals(0, sentToUnity().size());
    }

    @Test
    public void failedLoadIsReportedAndRetriedInTheBackground() {
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MimoRewardVideoAdInfo video = (MimoRewardVideoAdInfo) handle.getAdInfo(AdType.RewardsVideo);
        sentToUnity();

        video.onAdFailed("no fill");
        assertEquals(Arrays.asList("REWARDS_VIDEO_LOAD_FAILED"), sentToUnity());
        assertFalse(video.isLoaded());

        assertEquals(1, background.size());
        background.get(0).run();
        idle();
        assertEquals(Arrays.asList("REWARDS_VIDEO_LOAD_SUCCESS"), sentToUnity());
        assertTrue(video.isLoaded());
    }
}
