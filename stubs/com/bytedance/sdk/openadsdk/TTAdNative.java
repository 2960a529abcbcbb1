// Stand-in for the ad SDK's ad loader (com.bytedance.sdk.openadsdk): each load answers on the main looper, with an ad for a non-empty code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {

    public interface ErrorListener {
        void onError(int errorCode, String errorMessage);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    /**
     * Banner, native, draw feed and splash ads.
     */
    public interface ExpressAdListener extends ErrorListener {
        void onExpressAdLoad(TTNativeExpressAd ad);
    }

    private static int nextErrorCode = 0;

    /**
     * Test hook: the next load, of any format, fails with this code.
     */
    public static void failNextLoad(int errorCode) {
        nextErrorCode = errorCode;
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        if (!answersError(adSlot, listener)) {
            TTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached(ad);
                }
            });
        }
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        if (!answersError(adSlot, listener)) {
            TTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                }
            });
        }
    }

    public void loadExpressAd(AdSlot adSlot, ExpressAdListener listener) {
        loadExpressAd(adSlot, listener, false);
    }

    /**
     * A splash ad closes by itself once shown.
     */
    public void loadSplashAd(AdSlot adSlot, ExpressAdListener listener) {
        loadExpressAd(adSlot, listener, true);
    }

    private void loadExpressAd(AdSlot adSlot, final ExpressAdListener listener, final boolean isSplash) {
        if (!answersError(adSlot, listener)) {
            TTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExpressAdLoad(new TTNativeExpressAd(context, isSplash));
                }
            });
        }
    }

    /**
     * Posts the error when the test set one for this load or the code id is empty.
     */
    private static boolean answersError(AdSlot adSlot, final ErrorListener listener) {
        final int errorCode;
        final String errorMessage;
        if (nextErrorCode != 0) {
            errorCode = nextErrorCode;
            errorMessage = "load failed";
        } else if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            errorCode = -1;
            errorMessage = "empty code id";
        } else {
            return false;
        }
        nextErrorCode = 0;
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(errorCode, errorMessage);
            }
        });
        return true;
    }
}
