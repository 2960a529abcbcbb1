package com.garlavel.toutiao.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * The splash format, over the whole content view of the splash activity given to init. The ad
 * closes by itself once shown.
 */
public class IFSplashAds extends IFTTExpressAds {
    protected static IFSplashAds instance;

    protected IFSplashAdsListener listener;

    public static IFSplashAds getInstance() {
        if (instance == null) {
            instance = new IFSplashAds();
        }
        return instance;
    }

    protected IFSplashAds() {
        super(null, "splash_id");
    }

    /**
     * Each splash activity gives itself before its ad is loaded.
     */
    public void init(Activity splashActivity) {
        activity = splashActivity;
    }

    public void setAdsListener(IFSplashAdsListener listener) {
        this.listener = listener;
    }

    public void showSplashAds() {
        show();
    }

    @Override
    protected void load(TTAdNative adsLoader, AdSlot adSlot) {
        adsLoader.loadSplashAd(adSlot, this);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onSplashLoaded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onFailed() {
        if (listener != null) {
            listener.onSplashFailed(AdsChannel.TOUTIAO, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onSplashExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onSplashClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onClosed() {
        if (listener != null) {
            listener.onSplashCollapsed(AdsChannel.TOUTIAO);
        }
    }
}
