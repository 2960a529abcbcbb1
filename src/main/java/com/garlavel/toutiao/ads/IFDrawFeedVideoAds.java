package com.garlavel.toutiao.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * The draw feed video format: a native ad with its own position id, reporting as native.
 */
public class IFDrawFeedVideoAds extends IFNativeAds {
    protected static IFDrawFeedVideoAds instance;

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFDrawFeedVideoAds(activity);
        }
    }

    public static IFDrawFeedVideoAds getInstance() {
        return instance;
    }

    public IFDrawFeedVideoAds(Activity activity) {
        super(activity, "drawfeed_id");
    }

    @Override
    protected void load(TTAdNative adsLoader, AdSlot adSlot) {
        adsLoader.loadExpressDrawFeedAd(adSlot, this);
    }
}
