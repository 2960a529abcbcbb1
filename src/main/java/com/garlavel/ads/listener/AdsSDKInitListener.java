package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;

/**
 * Told once the channel's ad SDK has started; an empty message means no error.
 */
public interface AdsSDKInitListener {
    void completeWithMessage(AdsChannel channel, String message);
}
