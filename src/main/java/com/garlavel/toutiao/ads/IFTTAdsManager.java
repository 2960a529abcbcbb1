/*
 * Adapts the TTAdSdk ad SDK to the shared channel ad interface through a lazily created singleton.
 * initAdsSDK reads the channel switch and app id and starts the SDK asynchronously; only its
 * success sets isActivated and creates the loader. initIFAds, called afterwards with the main
 * activity, sets up the per-format helper singletons, registers this object as their listener and
 * preloads them, while initIFSplashAds does the same for splash alone. The show, preload, query
 * and banner methods do nothing, or return false, unless both isActivated and isChannelAdsEnable
 * hold. Helper events come back through the callback methods and are forwarded to the app
 * listener, tagged with an AdsType value; splash events also go to a separate splash listener.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garlavel.IFUtil;
import com.garlavel.ads.IFChannelAdsManagerBase;
import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.config.IFAdsConfigManager;

/**
 * Serves as the listener for every format helper, so each helper event passes through the matching
 * callback below before the app sees it.
 */
public class IFTTAdsManager extends IFChannelAdsManagerBase
        implements IFBannerAdsListener, IFRewardedAdsListener, IFInterstitialAdsListener, IFSplashAdsListener, IFNativeAdsListener {

    /**
     * Manifest meta-data key, read only when the configuration gives no app id for this channel.
     */
    private static final String TT_ADS_APPID = "toutiao_ads_app_id";
    /**
     * Holds the instance that getInstance creates on first use. It is protected like the
     * constructor, so a subclass can reach it.
     */
    protected static IFTTAdsManager instance;

    /**
     * Set true only by the SDK start success callback or by setAdsActive. A failed start leaves it
     * false, so every gated method stays a no-op.
     */
    private boolean isActivated;

    /**
     * App-level receiver of ad events, which are keyed by the integer value of an AdsType. It is
     * assigned only at the end of initIFAds or through setListener; while it is null, events are
     * dropped.
     */
    protected IFAdsListener listener = null;
    /**
     * Receives splash events in addition to listener. It also receives the SWITCH_OFF error from
     * initIFSplashAds, so it must be set before that call to get it.
     */
    protected IFSplashAdsListener splashAdsListener = null;

    /**
     * Built with the application context on SDK start success, then replaced by initIFAds with one
     * bound to the main activity. It stays null until one of those runs.
     */
    private TTAdNative adsLoader = null;

    /**
     * Refreshed from the configuration switch on every initAdsSDK call. It starts as true, so code
     * run before initialization is not blocked by the switch.
     */
    public boolean isChannelAdsEnable = true;

    /**
     * Updated only when setDebugMode passes the activation gate. It does not affect the SDK
     * config, which always passes debug(false).
     */
    private boolean isDebugMode = false;

    protected IFTTAdsManager() {
    }

    /**
     * The first call constructs the instance and later calls return the same object.
     */
    public static IFTTAdsManager getInstance(){
        if (instance == null) {
            instance = new IFTTAdsManager();
        }
        return instance;
    }

    @Override
    public void initAdsSDK(final Application application, final AdsSDKInitListener initListener) {
        isChannelAdsEnable = IFAdsConfigManager.getInstance().isAdSwitchOpen(AdsChannel.TOUTIAO);
        if (!isChannelAdsEnable) {
            if (initListener != null){
                initListener.completeWithMessage(AdsChannel.TOUTIAO, "");
            }
            return;
        }
        // A configured id takes priority. For example, a null or empty value from the
        // configuration leads to the manifest key above being read instead.
        String ads_app_id = IFAdsConfigManager.getInstance().getAdsAppId(AdsChannel.TOUTIAO);
        // fall back to the manifest meta-data when no app id is configured
        if (ads_app_id == null || ads_app_id.isEmpty()) {
            ads_app_id = IFUtil.getInstance().getMetaData(application.getApplicationContext(), TT_ADS_APPID);
        }


        // The builder values are fixed here and are not taken from configuration or from
        // isDebugMode.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(ads_app_id)
                .appName("toutiaoAdsSDK")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4, 5, 6)
                .supportMultiProcess(false);

        // init must run before start, which is called right after with the callback that completes
        // activation.
        TTAdSdk.init(application.getApplicationContext(), builder.build());

        // Both branches report to initListener. Success sends an empty message and failure sends
        // text containing the SDK message, so callers can tell them apart only by the text.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                adsLoader = ttAdManager.createAdNative(application.getApplicationContext());
                // The flag is raised after the loader is created, so on this path gated methods
                // never see an active manager with a null loader.
                isActivated = true;
                if (initListener != null) {
                    initListener.completeWithMessage(AdsChannel.TOUTIAO, "");
                }
            }

            @Override
            public void fail(int code, String msg) {
                // Only the message text is logged; the numeric code is passed on neither here nor
                // to the listener.
                Log.e("IFTTAdsManager", "TTAdSdk Init Failed");
                if (initListener != null) {
                    initListener.completeWithMessage(AdsChannel.TOUTIAO, "init failed with error :" + msg);
                }
            }
        });
    }

    @Override
    public void initIFSplashAds(IFSplashActivityBase splashActivity){
        if (!isChannelAdsEnable) {
            if (splashAdsListener != null) {
                splashAdsListener.onSplashFailed(AdsChannel.TOUTIAO, AdsErrorCode.SWITCH_OFF);
            }
            return;
        }

        IFSplashAds.getInstance().init(splashActivity);
        IFSplashAds.getInstance().setAdsListener(this);
        IFSplashAds.getInstance().preload();
    }

    @Override
    public void initIFAds(Activity mainActivity, IFAdsListener adsListener) {
        if (!isChannelAdsEnable) {
            return;
        }
        // Called without checking isActivated. The activity-bound loader replaces the one made at
        // SDK start.
        adsLoader = TTAdSdk.getAdManager().createAdNative(mainActivity);
        IFBannerAds.init(mainActivity);
        IFInterstitialAds.init(mainActivity);
        IFRewardedAds.init(mainActivity);
        IFNativeAds.init(mainActivity);
        IFFullScreenVideoAds.init(mainActivity);
        IFDrawFeedVideoAds.init(mainActivity);

        IFBannerAds.getInstance().setAdsListener(this);
        IFInterstitialAds.getInstance().setAdsListener(this);
        IFRewardedAds.getInstance().setAdsListener(this);
        IFNativeAds.getInstance().setAdsListener(this);
        IFFullScreenVideoAds.getInstance().setAdsListener(this);
        IFDrawFeedVideoAds.getInstance().setAdsListener(this);
        // This does nothing if SDK start has not succeeded yet, so an app that calls initIFAds too
        // early must call preloadAllAds again later.
        preloadAllAds();
        // The app listener is stored after preloading starts, so any event delivered before this
        // line sees the earlier listener value.
        setListener(adsListener);
    }

    public TTAdNative getAdsLoader() {
        return adsLoader;
    }

    @Override
    public void setSplashAdsListener(IFSplashAdsListener splashAdsListener) {
        this.splashAdsListener = splashAdsListener;
    }

    @Override
    public void preloadAllAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFBannerAds.getInstance().preload();
        IFInterstitialAds.getInstance().preload();
        IFRewardedAds.getInstance().preload();
        IFNativeAds.getInstance().preload();
        IFFullScreenVideoAds.getInstance().preload();
        IFDrawFeedVideoAds.getInstance().preload();
    }

    @Override
    public void preload(int adsType) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        AdsType type = AdsType.getTypeByValue(adsType);
        switch (type) {
            case BANNER:
                IFBannerAds.getInstance().preload();
                break;
            case INTERSTITIAL:
                IFFullScreenVideoAds.getInstance().preload();
                IFInterstitialAds.getInstance().preload();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().preload();
                break;
            case NATIVE:
                IFNativeAds.getInstance().preload();
                break;
            case DRAWFEED:
                IFDrawFeedVideoAds.getInstance().preload();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isAdsLoaded(int adsType) {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }
        AdsType type = AdsType.getTypeByValue(adsType);
        switch (type) {
            case BANNER:
                return IFBannerAds.getInstance().isPreloaded();
            case INTERSTITIAL:
                return IFInterstitialAds.getInstance().isPreloaded() || IFFullScreenVideoAds.getInstance().isPreloaded();
            case SPLASH:
                return IFSplashAds.getInstance().isPreloaded();
            case REWARDED:
                return isRewardAdsAvailable();
            case NATIVE:
                return IFNativeAds.getInstance().isPreloaded();
            case DRAWFEED:
                return IFDrawFeedVideoAds.getInstance().isPreloaded();
            default:
                return false;
        }
    }

    @Override
    public boolean isAdsLoading(int adsType) {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }
        AdsType type = AdsType.getTypeByValue(adsType);
        switch (type) {
            case BANNER:
                return IFBannerAds.getInstance().isAdsLoading();
            case INTERSTITIAL:
                // Reports loading while either of the two interstitial formats is loading.
                return IFInterstitialAds.getInstance().isAdsLoading() || IFFullScreenVideoAds.getInstance().isAdsLoading();
            case SPLASH:
                return IFSplashAds.getInstance().isAdsLoading();
            case REWARDED:
                return IFRewardedAds.getInstance().isAdsLoading();
            case NATIVE:
                return IFNativeAds.getInstance().isAdsLoading();
            case DRAWFEED:
                return IFDrawFeedVideoAds.getInstance().isAdsLoading();
            default:
                return false;
        }
    }

    @Override
    public void show(int adsType) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        AdsType type = AdsType.getTypeByValue(adsType);
        switch (type) {
            case BANNER:
                IFBannerAds.getInstance().show();
                break;
            case INTERSTITIAL:
                IFInterstitialAds.getInstance().show();
                break;
            case SPLASH:
                IFSplashAds.getInstance().showSplashAds();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().show();
                break;
            case NATIVE:
                IFNativeAds.getInstance().showAd();
                break;
            case DRAWFEED:
                IFDrawFeedVideoAds.getInstance().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener(IFAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public void showBannerAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFBannerAds.getInstance().show();
    }

    @Override
    public void hideNative() {

    }

    @Override
    public void showNative(int height, int width, int x, int y) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFNativeAds.getInstance().showAd();
    }

    @Override
    public void showInterstitialAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        if (IFFullScreenVideoAds.getInstance().isPreloaded()) {
            IFFullScreenVideoAds.getInstance().show();
        } else {
            IFFullScreenVideoAds.getInstance().preload();
            IFInterstitialAds.getInstance().show();
        }
    }

    public void showDrawFeedVideoAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFDrawFeedVideoAds.getInstance().show();
    }

    @Override
    public void showSplashAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFSplashAds.getInstance().showSplashAds();
    }

    @Override
    public boolean showRewardedAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }
        if (IFRewardedAds.getInstance().isPreloaded())
            return IFRewardedAds.getInstance().show();
        else
            return false;
    }

    @Override
    public boolean isInterstitialShowing() {
        return false;
    }

    @Override
    public void removeBannerAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFBannerAds.getInstance().remove();
    }

    @Override
    public boolean isSplashPreloadable(){
        return true;
    }

    @Override
    public void setLayout(int layout) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFBannerAds.getInstance().setLayout(layout);
    }

    @Override
    public void setBannerAdsVisibility(boolean visible) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        IFBannerAds.getInstance().setVisible(visible);
    }

    @Override
    public void setAdsActive(boolean active) {
        // The flag is set directly, whatever the SDK start result was. Deactivating hides the
        // banner first, while the gate still lets the call through.
        if (!active) {
            setBannerAdsVisibility(false);
        }
        // Reactivating does not restore the banner, which stays hidden until
        // setBannerAdsVisibility(true) is called.
        isActivated = active;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
        isDebugMode = debugMode;
        IFBannerAds.getInstance().setDebugMode(isDebugMode);
        IFInterstitialAds.getInstance().setDebugMode(isDebugMode);
        IFSplashAds.getInstance().setDebugMode(isDebugMode);
        IFRewardedAds.getInstance().setDebugMode(isDebugMode);
        IFFullScreenVideoAds.getInstance().setDebugMode(isDebugMode);
    }

    @Override
    public boolean isRewardAdsAvailable() {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }

        return IFRewardedAds.getInstance().isPreloaded();
    }

    @Override
    public void onBannerLoaded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsLoaded(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerFailed(AdsChannel channel, AdsErrorCode errorCode) {
        // The error code reaches the app as its toString text, not as the enum.
        if (listener != null) {
            listener.onAdsFailed(AdsType.BANNER.getValue(), errorCode.toString());
        }
    }

    @Override
    public void onBannerClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.BANNER.getValue());
        }
    }


    @Override
    public void onInterstitialLoaded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsLoaded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialFailed(AdsChannel channel, AdsErrorCode errorCode) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.INTERSTITIAL.getValue(), errorCode.toString());
        }
    }

    @Override
    public void onInterstitialExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.INTERSTITIAL.getValue());
        }

    }

    @Override
    public void onInterstitialClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onRewardedLoaded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsLoaded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedFailed(AdsChannel channel, AdsErrorCode errorCode) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.REWARDED.getValue(), errorCode.toString());
        }
    }

    @Override
    public void onRewardedExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewarded(AdsChannel channel, String item, int value, boolean reward_verify) {
        if (listener != null) {
            listener.onAdsRewarded(item, value, reward_verify);
        }
    }

    @Override
    public void onRewardedClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.REWARDED.getValue());
        }
    }


    @Override
    public void onNativeLoaded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsLoaded(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeFailed(AdsChannel channel, AdsErrorCode errorCode) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.NATIVE.getValue(), errorCode.toString());
        }
    }

    @Override
    public void onNativeClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.NATIVE.getValue());
        }
    }


    @Override
    public void onSplashLoaded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsLoaded(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashLoaded(channel);
        }
    }

    @Override
    public void onSplashFailed(AdsChannel channel, AdsErrorCode errorCode) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.SPLASH.getValue(), errorCode.toString());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashFailed(channel, errorCode);
        }
    }

    @Override
    public void onSplashClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashClicked(channel);
        }
    }

    @Override
    public void onSplashCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashCollapsed(channel);
        }
    }

    @Override
    public void onSplashExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashExpanded(channel);
        }
    }
}
