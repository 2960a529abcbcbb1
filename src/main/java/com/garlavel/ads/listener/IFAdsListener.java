package com.garlavel.ads.listener;

/**
 * Ad events of every format, tagged with AdsType values.
 */
public interface IFAdsListener {
    void onAdsLoaded(int adsType);

    void onAdsFailed(int adsType, String message);

    void onAdsClicked(int adsType);

    void onAdsCollapsed(int adsType);

    void onAdsExpanded(int adsType);

    void onAdsRewarded(String item, int value, boolean rewardVerify);
}
