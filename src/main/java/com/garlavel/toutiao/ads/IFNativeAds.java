/*
 * Singleton native express format: IFTTExpressAds runs preload and show, calls load here to
 * request a native express ad under the "native_id" key, and calls the hooks below as the ad
 * loads, fails, shows, is clicked and closes. Each hook forwards to the listener with the TOUTIAO
 * channel and does nothing while no listener is set.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * The native format, over the whole content view.
 */
public class IFNativeAds extends IFTTExpressAds {
    protected static IFNativeAds instance;

    protected IFNativeAdsListener listener;

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFNativeAds(activity, "native_id");
        }
    }

    public static IFNativeAds getInstance() {
        return instance;
    }

    protected IFNativeAds(Activity activity, String idKey) {
        super(activity, idKey);
    }

    public void setAdsListener(IFNativeAdsListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        show();
    }

    @Override
    protected void load(TTAdNative adsLoader, AdSlot adSlot) {
        adsLoader.loadNativeExpressAd(adSlot, this);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onNativeLoaded(AdsChannel.TOUTIAO);
        }
    }

    /**
     * Every failure reaches the listener as UNSPECIFIED; the SDK's code and message appear only in
     * the debug log.
     */
    @Override
    protected void onFailed() {
        if (listener != null) {
            listener.onNativeFailed(AdsChannel.TOUTIAO, AdsErrorCode.UNSPECIFIED);
        }
    }

    /**
     * Showing is reported to the listener as expanded, and closing as collapsed.
     */
    @Override
    protected void onShown() {
        if (listener != null) {
            listener.onNativeExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onClicked() {
        if (listener != null) {
            listener.onNativeClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onClosed() {
        if (listener != null) {
            listener.onNativeCollapsed(AdsChannel.TOUTIAO);
        }
    }
}
