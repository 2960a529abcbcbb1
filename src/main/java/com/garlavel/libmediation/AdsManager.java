/*
 * Forwards ad events to Unity through a lazily created singleton. init first starts the ad SDK
 * with the application, and only when the SDK reports completion does it pass the activity and
 * this object to initIFAds, so events arrive here after that point. Each listener callback maps to
 * one event word, and sendToUnity turns the numeric format into its lower-case AdsType name.
 */
package com.garlavel.libmediation;

import android.app.Activity;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.toutiao.ads.IFTTAdsManager;

import java.util.Locale;

/**
 * Starts the ads for the game's activity and sends every ad event to Unity (HandleAdsResult),
 * with the format's lower-case name and one event word.
 */
public class AdsManager implements IFAdsListener {
    private static AdsManager mSigleInstance;

    private AdsManager() {}

    public static AdsManager instance() {
        if (mSigleInstance == null) {
            mSigleInstance = new AdsManager();
        }
        return mSigleInstance;
    }

    public void init(final Activity activity) {
        IFTTAdsManager.getInstance().initAdsSDK(activity.getApplication(), new AdsSDKInitListener() {
            @Override
            public void completeWithMessage(AdsChannel channel, String message) {
                // Runs whatever channel and message the completion reports; both are ignored.
                IFTTAdsManager.getInstance().initIFAds(activity, AdsManager.this);
            }
        });
    }

    public void showResumeInterstitialAds() {
        IFTTAdsManager.getInstance().showInterstitialAds();
    }

    private void sendToUnity(int adsType, String adEvent) {
        // Locale.ROOT keeps the lower-casing the same on every device; for example, REWARDED
        // becomes "rewarded".
        String adType = AdsType.getTypeByValue(adsType).name().toLowerCase(Locale.ROOT);
        Android2Unity.instance().callUnity3DAdsCallback(adType, adEvent);
    }

    @Override
    public void onAdsLoaded(int adsType) {
        sendToUnity(adsType, "loaded");
    }

    @Override
    public void onAdsFailed(int adsType, String message) {
        // The failure message is dropped; Unity only gets "failed".
        sendToUnity(adsType, "failed");
    }

    @Override
    public void onAdsClicked(int adsType) {
        sendToUnity(adsType, "clicked");
    }

    @Override
    public void onAdsCollapsed(int adsType) {
        // Collapsed is reported to Unity as "closed", and expanded as "shown".
        sendToUnity(adsType, "closed");
    }

    @Override
    public void onAdsExpanded(int adsType) {
        sendToUnity(adsType, "shown");
    }

    @Override
    public void onAdsRewarded(String item, int value, boolean rewardVerify) {
        // only a verified reward is granted
        if (rewardVerify) {
            // The reward callback carries no ad format, so REWARDED is used; item and value are
            // not passed on.
            sendToUnity(AdsType.REWARDED.getValue(), "rewarded");
        }
    }
}
