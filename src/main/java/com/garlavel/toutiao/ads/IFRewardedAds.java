/*
 * Rewarded video format as a singleton: preload builds a request under "rewarded_id" on the UI
 * thread and starts a load with this object as listener, onRewardVideoAdLoad keeps the ad and
 * attaches this object to its interaction events, and show hands the kept ad to the SDK once. Show
 * fails until a load has finished, and while any full-screen format is showing; closing clears
 * that shared flag and preloads the next ad. Load, show, click, reward and close events reach the
 * listener with the TOUTIAO channel.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * Singleton that requests rewarded video ads and passes their reward on.
 */
public class IFRewardedAds extends IFTTFullScreenAds implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    protected static IFRewardedAds instance;

    /**
     * The loaded ad not yet shown; null before the first load finishes, after a failure, and from
     * show until the next load finishes.
     */
    protected TTRewardVideoAd rewardedAd;
    protected IFRewardedAdsListener listener;
    protected boolean isDebug = false;

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFRewardedAds(activity);
        }
    }

    public static IFRewardedAds getInstance() {
        return instance;
    }

    public IFRewardedAds(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing while an ad is kept.
     */
    public void preload() {
        if (rewardedAd != null) {
            return;
        }
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao preload Rewarded ads.");
        }
        // requestAdSlot returns null when the format is off, no usable id is found or the id has
        // reached its failure limit; then no load starts and the listener hears nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSlot adSlot = requestAdSlot("rewarded_id");
                if (adSlot != null) {
                    IFTTAdsManager.getInstance().getAdsLoader().loadRewardVideoAd(adSlot, IFRewardedAds.this);
                }
            }
        });
    }

    public boolean isPreloaded() {
        return rewardedAd != null;
    }

    /**
     * False while another full-screen ad shows or none is kept; each ad plays once.
     */
    public boolean show() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao show Rewarded ads.");
        }
        if (isFullscreenAdsShowing || rewardedAd == null) {
            return false;
        }
        // Flag and field change before the UI thread plays the ad, so a second show in between
        // returns false instead of playing the same ad twice.
        isFullscreenAdsShowing = true;
        final TTRewardVideoAd ad = rewardedAd;
        rewardedAd = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.showRewardVideoAd(activity);
            }
        });
        return true;
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public void setAdsListener(IFRewardedAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        isAdsLoading = false;
        // Codes other than 601 and 602 add one to the count of PositionID, the id of the last
        // request built; at three, requestAdSlot stops giving requests for it.
        UpdateFailedRequestCount(PositionID, errorCode);
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onRewardedFailed errorCode = " + errorCode + " errorMessage: " + errorMessage);
        }
        if (listener != null) {
            listener.onRewardedFailed(AdsChannel.TOUTIAO, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        isAdsLoading = false;
        // The listener is attached before the ad is kept, so show, click, reward and close of this
        // ad all come back here.
        ad.setRewardAdInteractionListener(this);
        rewardedAd = ad;
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onRewardedLoaded.");
        }
        if (listener != null) {
            listener.onRewardedLoaded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onRewardedExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (listener != null) {
            listener.onRewardedClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onSkippedVideo() {
    }

    /**
     * The reward reaches Unity from onRewardVerify.
     */
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao onRewarded verify = " + rewardVerify);
        }
        // The listener gets the reward even when rewardVerify is false, with the flag passed on
        // for it to check.
        if (listener != null) {
            listener.onRewarded(AdsChannel.TOUTIAO, rewardName, rewardAmount, rewardVerify);
        }
    }

    @Override
    public void onAdClose() {
        // Any full-screen format may show again from here.
        isFullscreenAdsShowing = false;
        // the shown ad is used up, so the next one is fetched
        preload();
        if (listener != null) {
            listener.onRewardedCollapsed(AdsChannel.TOUTIAO);
        }
    }
}
