/*
 * Tests IFTTAdsManager's loading, showing, gating and request limits against the TTAdNative test
 * double. Ad unit ids are given as manifest meta-data by ids before startGame. Outcomes are
 * counted from HandleAdsResult messages sent to UnityPlayer, by ad type and event. The main looper
 * is driven by hand: idle runs posted work, and later moves the clock 1.1 s past the one-second
 * waits that follow a resume and an interstitial close.
 */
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
import com.garlavel.ads.util.AdsType;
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
        assertTrue(manager().isActivated());
        // Start loads each of the four formats exactly once.
        for (String type : new String[]{"banner", "interstitial", "rewarded", "native"}) {
            assertEquals(1, events(type, "loaded"));
        }
        // A plain resume shows the interstitial. With isNoAds true, and with mResumeFLag set to 2
        // and then to 1, the resumes show nothing, and the shown count stays at 1.
        resume();
        assertEquals(1, events("interstitial", "shown"));
        InAppBillingManager.instance().isNoAds = true;
        resume();
        InAppBillingManager.instance().isNoAds = false;
        for (int flag : new int[]{2, 1}) {
            SDKLauncher.mResumeFLag = flag;
            resume();
        }
        assertEquals(1, events("interstitial", "shown"));
        resume();
        assertEquals(2, events("interstitial", "closed"));
    }

    @Test
    public void formats() throws Exception {
        start("banner_id", "interstitial_id", "rewarded_id", "native_id", "fullscreen_id", "drawfeed_id");
        IFTTAdsManager manager = manager();
        // Every format with an id is loaded after start, including DRAWFEED.
        for (AdsType type : new AdsType[]{AdsType.BANNER, AdsType.INTERSTITIAL, AdsType.REWARDED, AdsType.NATIVE, AdsType.DRAWFEED}) {
            assertTrue(manager.isAdsLoaded(type.getValue()));
        }
        // With debug mode on, showing the banner logs the line checked further down.
        manager.setDebugMode(true);
        manager.showBannerAds();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the first view added under the content root.
        View banner = content.getChildAt(0);
        manager.setLayout(Gravity.TOP);
        manager.setBannerAdsVisibility(false);
        // Layout and visibility are applied to the banner view already shown. After that,
        // setAdsActive(false) hides it and setAdsActive(true) shows it again.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        manager.setBannerAdsVisibility(true);
        manager.setAdsActive(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        manager.setAdsActive(false);
        assertEquals(View.GONE, banner.getVisibility());
        manager.setAdsActive(true);
        manager.removeBannerAds();
        // Removing the banner leaves the content root empty, and a new preload then marks the
        // banner as loading.
        assertEquals(0, content.getChildCount());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("garlaVelLog toutiao show banner_id")));
        manager.preload(AdsType.BANNER.getValue());
        assertTrue(manager.isAdsLoading(AdsType.BANNER.getValue()));
        manager.showInterstitialAds();
        assertTrue(IFInterstitialAds.getInstance().isPreloaded() && !IFFullScreenVideoAds.getInstance().isPreloaded());
        later();
        // After 1.1 s the banner load has finished and a rewarded ad can be shown.
        assertTrue(manager.isAdsLoaded(AdsType.BANNER.getValue()) && manager.showRewardedAds());
        manager.show(AdsType.NATIVE.getValue());
        manager.showDrawFeedVideoAds();
        idle();
        // The native and draw-feed ads each add a view, so the content root has two children.
        assertEquals(2, content.getChildCount());
        assertEquals(1, events("rewarded", "rewarded"));
        assertEquals(2, events("native", "shown"));
        for (String type : new String[]{"banner", "interstitial", "rewarded"}) {
            assertEquals(1, events(type, "shown"));
        }
    }

    // inactive or switched off by the remote config: nothing loads
    @Test
    public void gates() throws Exception {
        // The config turns the ads switch off and provides only rewarded and native ids; start
        // gets no meta-data ids.
        server.setConfig("{\"ads\":{\"toutiao\":{\"switch\":false,\"ids\":{\"rewarded_id\":\"900000003\",\"native_id\":\"900000004\"}}}}");
        IFTTAdsManager manager = start();
        waitUntil(IFConfigManager.getInstance()::isConfigPrepared);
        // While ads are inactive a preload loads nothing; once they are active, the rewarded id
        // from the config loads once.
        manager.setAdsActive(false);
        manager.preload(AdsType.REWARDED.getValue());
        idle();
        assertEquals(0, events("rewarded", "loaded"));
        manager.setAdsActive(true);
        manager.preload(AdsType.REWARDED.getValue());
        idle();
        assertEquals(1, events("rewarded", "loaded"));
        // After initAdsSDK with the switch off, neither preloadAllAds nor a native preload loads
        // anything, and the rewarded ad is neither loaded nor showable.
        manager.initAdsSDK(app, null);
        manager.preloadAllAds();
        manager.preload(AdsType.NATIVE.getValue());
        idle();
        assertEquals(0, events("native", "loaded"));
        assertFalse(manager.isAdsLoaded(AdsType.REWARDED.getValue()) || manager.showRewardedAds());
    }

    // IFInterstitialAds: loading while a request is out; shown again once 1 s after its close
    @Test
    public void interstitialAgain() throws Exception {
        IFTTAdsManager manager = start();
        ids("interstitial_id", "fullscreen_id");
        manager.preload(AdsType.INTERSTITIAL.getValue());
        // The ad counts as loading only while its request is out; idle finishes the request.
        assertTrue(manager.isAdsLoading(AdsType.INTERSTITIAL.getValue()));
        idle();
        assertFalse(manager.isAdsLoading(AdsType.INTERSTITIAL.getValue()));
        manager.show(AdsType.INTERSTITIAL.getValue());
        idle();
        // A second show right after the first adds no shown event. A show after 1.1 s does.
        manager.show(AdsType.INTERSTITIAL.getValue());
        idle();
        assertEquals(1, events("interstitial", "shown"));
        later();
        manager.show(AdsType.INTERSTITIAL.getValue());
        idle();
        assertEquals(2, events("interstitial", "shown"));
    }

    // ad request limit; codes 601 and 602 are not counted, in every format
    @Test
    public void requestLimit() throws Exception {
        IFTTAdsManager manager = start();
        ids("rewarded_id", "interstitial_id", "banner_id");
        for (AdsType type : new AdsType[]{AdsType.REWARDED, AdsType.INTERSTITIAL, AdsType.BANNER}) {
            for (int i = 0; i < 5; i++) {
                // Codes alternate 601, 602, 601, and so on. Rewarded gets code 1 from i = 2, so it
                // has three counted failures, while interstitial and banner get only uncounted
                // codes.
                TTAdNative.failNextLoad(type == AdsType.REWARDED && i >= 2 ? 1 : 601 + i % 2);
                manager.preload(type.getValue());
                idle();
            }
        }
        // The extra rewarded preload is blocked: there are still 5 failures and no load.
        // Interstitial and banner load normally.
        manager.preload(AdsType.REWARDED.getValue());
        manager.preload(AdsType.INTERSTITIAL.getValue());
        manager.preload(AdsType.BANNER.getValue());
        idle();
        assertEquals(5, events("rewarded", "failed"));
        assertEquals(0, events("rewarded", "loaded"));
        assertEquals(1, events("interstitial", "loaded"));
        assertEquals(1, events("banner", "loaded"));
        // A new rewarded id starts a fresh count, so the rewarded ad loads again.
        setMetaData("toutiao_rewarded_id", "900000033");
        manager.preload(AdsType.REWARDED.getValue());
        idle();
        assertEquals(1, events("rewarded", "loaded"));
    }

    private IFTTAdsManager manager() {
        return IFTTAdsManager.getInstance();
    }

    private IFTTAdsManager start(String... keys) {
        ids(keys);
        startGame();
        idle();
        return manager();
    }

    private void ids(String... keys) {
        for (String key : keys) {
            // Each key becomes the meta-data name "toutiao_" + key, with "90000" + key as its
            // value.
            setMetaData("toutiao_" + key, "90000" + key);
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
        // 1100 ms is 100 ms past the one-second wait, so the delayed work has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** How many HandleAdsResult messages Unity got with this type and event. */
    private int events(String type, String event) throws Exception {
        int count = 0;
        for (String[] msg : UnityPlayer.messages.toArray(new String[0][])) {
            // Only HandleAdsResult messages are parsed. A message counts when its adType followed
            // by its adEvent equals type followed by event.
            JSONObject data = msg[1].equals("HandleAdsResult") ? new JSONObject(msg[2]).getJSONObject("data") : null;
            if (data != null && (type + event).equals(data.getString("adType") + data.getString("adEvent"))) {
                count++;
            }
        }
        return count;
    }
}
