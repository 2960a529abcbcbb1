/*
 * Singleton full-screen video format: init keeps the first instance it makes, and fetchAds builds
 * a request under the "fullscreen_id" key and starts a full-screen video load with this object as
 * the listener, starting none when requestAdSlot returns null.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;

/**
 * The full-screen video format: an interstitial that asks for its own position id.
 */
public class IFFullScreenVideoAds extends IFInterstitialAds {
    protected static IFFullScreenVideoAds instance;

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFFullScreenVideoAds(activity);
        }
    }

    public static IFFullScreenVideoAds getInstance() {
        return instance;
    }

    public IFFullScreenVideoAds(Activity activity) {
        super(activity);
    }

    @Override
    protected void fetchAds() {
        AdSlot adSlot = requestAdSlot("fullscreen_id");
        if (adSlot != null) {
            IFTTAdsManager.getInstance().getAdsLoader().loadFullScreenVideoAd(adSlot, this);
        }
    }
}
