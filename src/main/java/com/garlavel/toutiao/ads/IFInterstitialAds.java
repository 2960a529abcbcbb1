/*
 * Loads full-screen video ads from the ad SDK and shows them as interstitials through one shared
 * instance. preload() runs fetchAds() on the UI thread. fetchAds() resolves a position ID and asks
 * the shared loader for an ad. The SDK callbacks on this object store the cached ad, record
 * failures and forward events to the listener. show() plays the held ad once, guarded by the
 * inherited showing flag, and each show or close of an ad starts loading the next one.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garlavel.IFDeviceInfoUtil;
import com.garlavel.IFUtil;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.config.IFAdsConfigManager;

public class IFInterstitialAds extends IFTTFullScreenAds implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private static final String TAG = "IFInterstitialAds";
    /**
     * Only the first init() call sets this, and getInstance() returns null until then.
     */
    protected static IFInterstitialAds instance;

    protected TTFullScreenVideoAd interstitialAd;
    protected IFInterstitialAdsListener listener;
    /**
     * Whether the test mode is on, the log can be output in debug mode.
     */
    protected boolean isDebug = false;
    Handler interstitialSwitchHandler = new Handler();
    protected Activity activity;

    /**
     * Later calls are ignored, so the instance keeps the first activity it was given.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFInterstitialAds(activity);
        }

    }

    /**
     * When init() has not run, this logs a hint but still returns null, so callers must check the
     * result.
     */
    public static IFInterstitialAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog toutiao: reward ads did not initialized, please call 'IFInterstitialAds.init(context)' ");
        }

        return instance;
    }

    public IFInterstitialAds(Activity activity) {
        super(activity);
        isDebug = false;
        this.activity = activity;
    }

    private static final int MaxInterstitialAdsCount = 3;
    private static final String INTERSTITIAL_KEY = "toutiao_interstitial_id";

    /**
     * Each early return comes before isAdsLoading is set and before any listener call, so a
     * refused request raises no event.
     */
    protected void fetchAds() {
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO,"interstitial_id")) {
            return;
        }
        String positionID = IFAdsConfigManager.getInstance().getAdsId("interstitial_id", AdsChannel.TOUTIAO);
        // If the configured ID is empty, the meta-data value stored under INTERSTITIAL_KEY is used
        // instead.
        if (positionID.isEmpty()) {
            positionID = IFUtil.getInstance().getMetaData(activity,INTERSTITIAL_KEY);
        }
        // IDs shorter than five characters, such as a four-character value, count as unset, and
        // nothing is requested.
        if (positionID == null || positionID.length() < 5) {
            return;
        }
        // The ID is stored in the shared field so that onError can charge a failure to the ID that
        // was requested.
        PositionID = positionID;
        boolean invoke = CanInvokeAdRequest(PositionID);
        // When the superclass check refuses this ID, the request is skipped with only a log line.
        if (!invoke) {
            Log.d(TAG, "穿山甲测试loadInterstitialAds--->CanInvokeAdRequest:false");
            return;
        }

        boolean isLandscape = IFDeviceInfoUtil.isLandscape(activity);
        // The slot orientation follows the activity's orientation at the moment of the request.
        int landscape = isLandscape ? TTAdConstant.HORIZONTAL: TTAdConstant.VERTICAL;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionID)
                .setOrientation(landscape)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // This is set before the request so that isAdsLoading() reports true until onError or
        // onFullScreenVideoCached clears it.
        isAdsLoading = true;
        IFTTAdsManager.getInstance().getAdsLoader().loadFullScreenVideoAd(adSlot, this);
    }

    public void preload() {

        // A held, unshown ad makes this a no-op, but isAdsLoading is not consulted here.
        if (interstitialAd != null) {
            return;
        }
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao preload Interstitial ads.");
        }

        // fetchAds is posted to the UI thread, so the SDK load call runs there whatever thread
        // called preload.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetchAds();
            }
        });

    }

    public boolean isPreloaded() {
        if (interstitialAd != null) {
            return true;
        }

        return false;
    }

    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    /**
     * Returns true once playback is scheduled on the UI thread, not when the ad appears. Returns
     * false while another full-screen ad is showing or when no ad is loaded.
     */
    public boolean show() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao show Interstitial ads.");
        }

        if (isFullscreenAdsShowing) {
            return false;
        }
        // The flag is claimed before the posted runnable runs, so a second show() in the meantime
        // is rejected.
        isFullscreenAdsShowing = true;

        if (interstitialAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    interstitialAd = null;//一个ad指示视频只能播放一次
                }
            });

            return true;
        } else {
            // With no ad held, a load is started and the flag is released so that a later show()
            // can succeed.
            preload();
            isFullscreenAdsShowing = false; //load fail
        }

        return false;
    }

    protected boolean isAutoSHow = false;

    public void setAutoShow(boolean isAutoShow) {
        isAutoSHow = isAutoShow;
    }

    public boolean isAutoShow() {
        return isAutoSHow;
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public void setAdsListener(IFInterstitialAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The listener always receives the generic UNSPECIFIED code; the SDK's code and message
        // reach only the failure count and the debug log.
        isAdsLoading = false;
        UpdateFailedRequestCount(PositionID, errorCode);
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onInterstitialFailed errorCode = " + errorCode + "errorMessage: " + errorMessage);
        }
        if (listener != null) {
            listener.onInterstitialFailed(AdsChannel.TOUTIAO, AdsErrorCode.UNSPECIFIED);
        }
    }

    /**
     * This stays empty because the ad is kept only once its video is cached, so isPreloaded()
     * stays false until onFullScreenVideoCached.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        isAdsLoading = false;
        // Registers this object for the show, click and close callbacks of the cached ad.
        ad.setFullScreenVideoAdInteractionListener(this);
        // Assigned before the listener is notified, so show() works inside onInterstitialLoaded.
        interstitialAd = ad;
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onInterstitialLoaded.");
        }
        if (listener != null) {
            listener.onInterstitialLoaded(AdsChannel.TOUTIAO);
        }
    }

    public void onFullScreenVideoCached() {
    }

    @Override
    public void onAdShow() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onInterstitialShown.");
        }
        // The next ad starts loading as soon as this one is on screen.
        preload();


        if (listener != null) {
            listener.onInterstitialExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onInterstitialClicked.");
        }
        if (listener != null) {
            listener.onInterstitialClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdClose() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onInterstitialClosed.");
        }


        // The showing flag is cleared one second after the close, through the calling thread's
        // looper, so show() returns false during that second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFullscreenAdsShowing = false;
            }
        },1000);

        // A load is requested on close as well as on show, and preload skips it if an ad is
        // already held.
        preload();

        if (listener != null) {
            listener.onInterstitialCollapsed(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onVideoComplete() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onInterstitialVideoComplete.");
        }
    }

    @Override
    public void onSkippedVideo() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onInterstitialSkipped.");
        }
    }

    public void onDestroy() {

    }

    class InterstitialData {
        public boolean isDisplayed = false;
        public TTNativeExpressAd adItem;

        InterstitialData(TTNativeExpressAd adItem) {
            this.adItem = adItem;
        }
    }
}
