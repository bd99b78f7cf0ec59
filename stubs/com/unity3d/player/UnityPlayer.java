// Stand-in for Unity's player, the host that loads this library: it holds the current activity and
// logs each message sent to a Unity object under the tag "UnityPlayer".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs the message, whereas Unity delivers it to the named GameObject's method.
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
