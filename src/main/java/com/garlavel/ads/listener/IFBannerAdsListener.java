/*
 * Lists a banner receiver's callbacks, each naming the AdsChannel it came from; only
 * onBannerFailed also carries an AdsErrorCode such as SWITCH_OFF.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * Events of the banner format.
 */
public interface IFBannerAdsListener {
    void onBannerLoaded(AdsChannel channel);

    void onBannerFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onBannerClicked(AdsChannel channel);

    void onBannerCollapsed(AdsChannel channel);

    void onBannerExpanded(AdsChannel channel);
}
