/*
 * Declares the operations each channel's ad manager implements. These cover starting the ad SDK
 * with an application and an init listener, binding a splash activity or a main activity with its
 * listener, loading and querying ads by type, and showing or hiding each format. It holds no state
 * or code of its own, so every rule belongs to the subclass.
 */
package com.garlavel.ads;

import android.app.Activity;
import android.app.Application;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.view.IFSplashActivityBase;

/**
 * What every ad channel's manager offers the game. Ad types are AdsType values.
 */
public abstract class IFChannelAdsManagerBase {
    public abstract void initAdsSDK(Application application, AdsSDKInitListener initListener);

    public abstract void initIFSplashAds(IFSplashActivityBase splashActivity);

    public abstract void initIFAds(Activity mainActivity, IFAdsListener adsListener);

    public abstract void setSplashAdsListener(IFSplashAdsListener splashAdsListener);

    public abstract void preloadAllAds();

    public abstract void preload(int adsType);

    public abstract boolean isAdsLoaded(int adsType);

    public abstract boolean isAdsLoading(int adsType);

    public abstract void show(int adsType);

    public abstract void setListener(IFAdsListener listener);

    public abstract boolean isActivated();

    public abstract void showBannerAds();

    public abstract void hideNative();

    /**
     * The arguments come height first, then width, then x and y; callers must pass them in that
     * order.
     */
    public abstract void showNative(int height, int width, int x, int y);

    public abstract void showInterstitialAds();

    public abstract void showSplashAds();

    public abstract boolean showRewardedAds();

    public abstract boolean isInterstitialShowing();

    public abstract void removeBannerAds();

    public abstract boolean isSplashPreloadable();

    public abstract void setLayout(int layout);

    public abstract void setBannerAdsVisibility(boolean visible);

    public abstract void setAdsActive(boolean active);

    public abstract void setDebugMode(boolean debugMode);

    public abstract boolean isRewardAdsAvailable();
}
