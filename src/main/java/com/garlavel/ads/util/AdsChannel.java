package com.garlavel.ads.util;

/**
 * Ad networks this SDK can serve ads from.
 */
public enum AdsChannel {
    TOUTIAO
}
