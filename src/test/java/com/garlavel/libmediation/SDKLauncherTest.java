/*
 * Checks that SDKLauncher.onCreate opens a session, activates ads and prepares the remote config,
 * and that each static SDKLauncher lifecycle call reaches listeners registered with
 * ActivityLifecycleManager. The config comes from the fake server of HostTestBase. Its switch is
 * read back through GarlaVelSDK, and the recorded listener calls are compared as one joined
 * string, so both the order of the calls and the arguments passed through are checked.
 */
package com.garlavel.libmediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garlavel.HostTestBase;
import com.garlavel.config.IFConfigManager;
import com.garlavel.lifecycle.ActivityLifecycleAdapter;
import com.garlavel.lifecycle.ActivityLifecycleManager;
import com.garlavel.toutiao.ads.IFTTAdsManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SDKLauncherTest extends HostTestBase {
    @Test
    public void startOpensSessionFetchesConfigAndForwardsLifecycle() throws Exception {
        // The show_rating switch set true here is what showRatting must report once the config is
        // prepared.
        server.setConfig("{\"switches\":{\"show_rating\":true}}");
        SDKLauncher.onCreate(activity);
        // Activation and the config fetch both finish asynchronously, so the test polls until both
        // are done before asserting anything about them.
        waitUntil(() -> IFTTAdsManager.getInstance().isActivated() && IFConfigManager.getInstance().isConfigPrepared());
        assertTrue(GarlaVelSDK.instance().showRatting());
        // The first event the server recorded must be session_start, so the session opens before
        // any other event is posted.
        assertEquals("session_start", server.requests("garlavel/event").get(0).get("event"));

        final List<String> calls = new ArrayList<>();
        // The listener is added only after onCreate, so only the calls forwarded below are
        // recorded.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onDestroy() { calls.add("destroy"); }
            // Result and permission entries record an argument, which shows the values passed to
            // SDKLauncher reach the listener unchanged.
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permissions " + permissions[0]); }
        });
        SDKLauncher.onStart();
        SDKLauncher.onResume();
        SDKLauncher.onActivityResult(7, 0, null);
        SDKLauncher.onRequestPermissionsResult(8, new String[]{"camera"}, new int[]{0});
        SDKLauncher.onPause();
        SDKLauncher.onStop();
        SDKLauncher.onDestroy();
        // Matches the call order from onStart through onDestroy, including the result and
        // permission calls made in between.
        assertEquals("[start, resume, result 7, permissions camera, pause, stop, destroy]", calls.toString());
    }
}
