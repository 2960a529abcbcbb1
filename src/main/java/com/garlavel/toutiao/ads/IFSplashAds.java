/*
 * Splash format as a lazily made singleton: init sets the activity, then preload and show from
 * IFTTExpressAds request a splash ad under "splash_id" with this object as listener, and the ad is
 * kept only once it renders. Load and render failures both go through IFTTExpressAds.onError, show
 * adds the splash view, and the ad's close runs onAdDismiss, which removes the view and reports
 * the collapse. Hooks forward to the listener with the TOUTIAO channel.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * The splash format, over the whole content view of the splash activity given to init. The ad
 * closes by itself once shown.
 */
public class IFSplashAds extends IFTTExpressAds implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {
    protected static IFSplashAds instance;
    /**
     * Passed to loadSplashAd as the load's timeout.
     */
    private static final int LoadTimeout = 3500;

    protected CSJSplashAd splashAd;

    protected IFSplashAdsListener listener;

    public static IFSplashAds getInstance() {
        if (instance == null) {
            instance = new IFSplashAds();
        }
        return instance;
    }

    protected IFSplashAds() {
        // The activity starts as null, and preload and show call activity.runOnUiThread, so init
        // must come before either.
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
        adsLoader.loadSplashAd(adSlot, this, LoadTimeout);
    }

    /**
     * Overridden since the splash ad lives in splashAd while expressAd stays null; the preload and
     * show guards use this check.
     */
    @Override
    public boolean isPreloaded() {
        return splashAd != null;
    }

    @Override
    protected View takeAdView() {
        // Clearing splashAd means a second show without a new load only starts a preload.
        View view = splashAd.getSplashView();
        splashAd = null;
        return view;
    }

    /**
     * Not treated as loaded here: isAdsLoading stays true and nothing is kept until the render
     * succeeds.
     */
    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        onError(error.getCode(), error.getMsg());
    }

    /**
     * The ad is kept once it is ready to show.
     */
    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        isAdsLoading = false;
        ad.setSplashAdListener(this);
        splashAd = ad;
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao splash_id loaded.");
        }
        onLoaded();
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        onError(error.getCode(), error.getMsg());
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        onShown();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        onClicked();
    }

    /**
     * closeType is not read, so every kind of close removes the view and reports the collapse.
     */
    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        onAdDismiss();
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
    protected void onShown() {
        if (listener != null) {
            listener.onSplashExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onClicked() {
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
