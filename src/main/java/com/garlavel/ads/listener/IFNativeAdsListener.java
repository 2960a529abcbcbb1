/*
 * Lists a native receiver's callbacks, each naming the AdsChannel it came from; only
 * onNativeFailed also carries an AdsErrorCode such as SWITCH_OFF.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * Events of the native format.
 */
public interface IFNativeAdsListener {
    void onNativeLoaded(AdsChannel channel);

    void onNativeFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onNativeClicked(AdsChannel channel);

    void onNativeCollapsed(AdsChannel channel);

    void onNativeExpanded(AdsChannel channel);
}
