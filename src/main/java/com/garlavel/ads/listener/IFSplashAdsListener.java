/*
 * Lists a splash receiver's callbacks, each naming the AdsChannel it came from; only
 * onSplashFailed also carries an AdsErrorCode such as SWITCH_OFF.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * Events of the splash format.
 */
public interface IFSplashAdsListener {
    void onSplashLoaded(AdsChannel channel);

    void onSplashFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onSplashClicked(AdsChannel channel);

    void onSplashCollapsed(AdsChannel channel);

    void onSplashExpanded(AdsChannel channel);
}
