package com.garlavel.toutiao.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garlavel.HostTestBase;
import com.garlavel.config.IFConfigManager;
import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.libmediation.SDKLauncher;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class AdsTest extends HostTestBase {
    // ads start, resume interstitial, events
    @Test
    public void startAndResume() throws Exception {
        start("banner_id", "interstitial_id", "rewarded_id", "native_id");
        assertTrue(m().isActivated());
        for (String t : new String[]{"banner", "interstitial", "rewarded", "native"}) {
            assertEquals(1, n(t, "loaded"));
        }
        resume();
        assertEquals(1, n("interstitial", "shown"));
        InAppBillingManager.instance().isNoAds = true;
        resume();
        InAppBillingManager.instance().isNoAds = false;
        for (int flag : new int[]{2, 1}) {
            SDKLauncher.mResumeFLag = flag;
            resume();
        }
        assertEquals(1, n("interstitial", "shown"));
        resume();
        assertEquals(2, n("interstitial", "closed"));
    }

    @Test
    public void formats() throws Exception {
        start("banner_id", "interstitial_id", "rewarded_id", "native_id", "fullscreen_id", "drawfeed_id");
        IFTTAdsManager m = m();
        for (int t : new int[]{0, 1, 3, 4, 5}) {
            assertTrue(m.isAdsLoaded(t));
        }
        m.setDebugMode(true);
        m.showBannerAds();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(0);
        m.setLayout(Gravity.TOP);
        m.setBannerAdsVisibility(false);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        m.setBannerAdsVisibility(true);
        m.setAdsActive(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        m.setAdsActive(false);
        assertEquals(View.GONE, banner.getVisibility());
        m.setAdsActive(true);
        m.removeBannerAds();
        assertEquals(0, content.getChildCount());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("garlaVelLog toutiao show banner_id")));
        m.preload(0);
        assertTrue(m.isAdsLoading(0));
        m.showInterstitialAds();
        assertTrue(IFInterstitialAds.getInstance().isPreloaded() && !IFFullScreenVideoAds.getInstance().isPreloaded());
        later();
        assertTrue(m.isAdsLoaded(0) && m.showRewardedAds());
        m.show(4);
        m.showDrawFeedVideoAds();
        idle();
        assertEquals(2, content.getChildCount());
        assertEquals(1, n("rewarded", "rewarded"));
        assertEquals(2, n("native", "shown"));
        for (String t : new String[]{"banner", "interstitial", "rewarded"}) {
            assertEquals(1, n(t, "shown"));
        }
    }

    // inactive or switched off by the remote config: nothing loads
    @Test
    public void gates() throws Exception {
        server.setConfig("{\"ads\":{\"toutiao\":{\"switch\":false,\"ids\":{\"rewarded_id\":\"900000003\",\"native_id\":\"900000004\"}}}}");
        IFTTAdsManager m = start();
        waitUntil(IFConfigManager.getInstance()::isConfigPrepared);
        m.setAdsActive(false);
        m.preload(3);
        idle();
        assertEquals(0, n("rewarded", "loaded"));
        m.setAdsActive(true);
        m.preload(3);
        idle();
        assertEquals(1, n("rewarded", "loaded"));
        m.initAdsSDK(app, null);
        m.preloadAllAds();
        m.preload(4);
        idle();
        assertEquals(0, n("native", "loaded"));
        assertFalse(m.isAdsLoaded(3) || m.showRewardedAds());
    }

    // IFInterstitialAds: loading while a request is out; shown again once 1 s after its close
    @Test
    public void interstitialAgain() throws Exception {
        IFTTAdsManager m = start();
        ids("interstitial_id", "fullscreen_id");
        m.preload(1);
        assertTrue(m.isAdsLoading(1));
        idle();
        assertFalse(m.isAdsLoading(1));
        m.show(1);
        idle();
        m.show(1);
        idle();
        assertEquals(1, n("interstitial", "shown"));
        later();
        m.show(1);
        idle();
        assertEquals(2, n("interstitial", "shown"));
    }

    // ad request limit; codes 601 and 602 are not counted, in every format
    @Test
    public void requestLimit() throws Exception {
        IFTTAdsManager m = start();
        ids("rewarded_id", "interstitial_id", "banner_id");
        for (int t : new int[]{3, 1, 0}) {
            for (int i = 0; i < 5; i++) {
                TTAdNative.failNextLoad(t == 3 && i >= 2 ? 1 : 601 + i % 2);
                m.preload(t);
                idle();
            }
        }
        m.preload(3);
        m.preload(1);
        m.preload(0);
        idle();
        assertEquals(5, n("rewarded", "failed"));
        assertEquals(0, n("rewarded", "loaded"));
        assertEquals(1, n("interstitial", "loaded"));
        assertEquals(1, n("banner", "loaded"));
        setMetaData("toutiao_rewarded_id", "900000033");
        m.preload(3);
        idle();
        assertEquals(1, n("rewarded", "loaded"));
    }

    private IFTTAdsManager m() {
        return IFTTAdsManager.getInstance();
    }

    private IFTTAdsManager start(String... keys) {
        ids(keys);
        startGame();
        idle();
        return m();
    }

    private void ids(String... keys) {
        for (String k : keys) {
            setMetaData("toutiao_" + k, "90000" + k);
        }
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void resume() {
        SDKLauncher.onResume();
        later();
    }

    /** Past the 1 s that SDKLauncher and IFInterstitialAds wait after a resume or a close. */
    private void later() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** How many HandleAdsResult messages Unity got with this type and event. */
    private int n(String type, String event) throws Exception {
        int count = 0;
        for (String[] msg : UnityPlayer.messages.toArray(new String[0][])) {
            JSONObject d = msg[1].equals("HandleAdsResult") ? new JSONObject(msg[2]).getJSONObject("data") : null;
            if (d != null && (type + event).equals(d.getString("adType") + d.getString("adEvent"))) {
                count++;
            }
        }
        return count;
    }
}
