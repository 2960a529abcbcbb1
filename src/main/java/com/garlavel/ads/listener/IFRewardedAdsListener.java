/*
 * Lists a rewarded receiver's callbacks, each naming its AdsChannel; onRewardedFailed adds an
 * AdsErrorCode, and onRewarded adds the item, its value and whether the reward was verified.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * Events of the rewarded format.
 */
public interface IFRewardedAdsListener {
    void onRewardedLoaded(AdsChannel channel);

    void onRewardedFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onRewardedClicked(AdsChannel channel);

    void onRewardedCollapsed(AdsChannel channel);

    void onRewardedExpanded(AdsChannel channel);

    void onRewarded(AdsChannel channel, String item, int value, boolean reward_verify);
}
