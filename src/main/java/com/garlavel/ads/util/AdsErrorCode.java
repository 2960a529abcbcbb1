package com.garlavel.ads.util;

/**
 * Why an ad failed, as the formats report it.
 */
public enum AdsErrorCode {
    UNSPECIFIED,
    SWITCH_OFF
}
