/*
 * Runs a splash activity twice with a splash position id in meta-data: the first time an ad shows
 * and is gone from the content view before the game opens, the second time the load is made to
 * fail and the game opens without an ad.
 */
package com.garlavel.ads.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garlavel.HostTestBase;
import com.garlavel.ads.util.AdsChannel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends HostTestBase {
    public static class Splash extends IFSplashActivityBase {
        View ad; // on screen while the splash ad showed, before the game opened

        @Override
        protected Class<? extends Activity> getGameActivityClass() {
            return Activity.class;
        }

        @Override
        public void onSplashExpanded(AdsChannel channel) {
            // Records only while the activity runs; the content view's first child at that moment
            // is the ad view.
            if (!isFinishing()) {
                ad = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            }
        }
    }

    @Test
    public void splash() {
        setMetaData("toutiao_splash_id", "900000007");
        Splash splash = open();
        assertNull(splash.ad.getParent());
        TTAdNative.failNextLoad(1);
        assertNull(open().ad);
    }

    /** A splash activity from its start to its end, which opens the game. */
    private Splash open() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs the posted tasks, so loading, showing, closing and the start of the game all finish
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }
}
