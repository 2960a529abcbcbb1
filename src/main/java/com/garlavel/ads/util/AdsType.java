package com.garlavel.ads.util;

/**
 * Ad formats, with the int values that the game passes for them.
 */
public enum AdsType {
    BANNER(0),
    INTERSTITIAL(1),
    SPLASH(2),
    REWARDED(3),
    NATIVE(4),
    DRAWFEED(5);

    private final int value;

    AdsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a value that no format has.
     */
    public static AdsType getTypeByValue(int value) {
        for (AdsType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
