// Stand-in for the Unity engine's player: records each message sent to a Unity object so a run can read what Unity would receive.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    /**
     * Every message sent, in order, as {obj, method, msg}.
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.d(TAG, obj + "." + method + ": " + msg);
        messages.add(new String[]{obj, method, msg});
    }
}
