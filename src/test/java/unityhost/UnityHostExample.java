/*
 * Runs the ad flow once from start to end and prints every message the UnityPlayer stub logged,
 * asserting nothing. Each call is followed by idling the main looper, so posted init, show and
 * reload work finishes before the next call.
 */
package unityhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ad.sdk.manage.AdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity game's part under Robolectric: starts the ads, shows both and prints each
 * UnitySendMessage. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.init("AdReceiver", "OnAdEvent");
        shadowOf(Looper.getMainLooper()).idle();

        AdManager.showRewardsVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // This second video show finds an ad because the first show's dismiss already reloaded it.
        AdManager.showRewardsVideoAdWithName("com.ad.sdk.mimo.MimoAdHandler");
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowLog is never cleared here, so the printout starts with init's load messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("UnitySendMessage " + item.msg);
        }
    }
}
