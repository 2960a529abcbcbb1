/*
 * Lists an interstitial receiver's callbacks, each naming the AdsChannel it came from; only
 * onInterstitialFailed also carries an AdsErrorCode such as SWITCH_OFF.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * Events of the interstitial format.
 */
public interface IFInterstitialAdsListener {
    void onInterstitialLoaded(AdsChannel channel);

    void onInterstitialFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onInterstitialClicked(AdsChannel channel);

    void onInterstitialCollapsed(AdsChannel channel);

    void onInterstitialExpanded(AdsChannel channel);
}
