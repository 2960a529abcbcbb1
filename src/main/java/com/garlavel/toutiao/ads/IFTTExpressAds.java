/*
 * Shared flow of the view-based formats: preload builds a request under idKey on the UI thread and
 * calls the subclass's load, onNativeExpressAdLoad keeps the first ad, and show swaps the previous
 * ad view for the kept ad's view in the content view. SDK interaction callbacks map to the
 * subclass hooks onShown, onClicked and onClosed, and load errors are counted against the position
 * id before onFailed. A kept ad is shown once, after which another preload is needed.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Base of the formats shown as a view in the activity's content view (banner, native, draw feed,
 * splash): keeps one loaded ad, adds its view when shown and removes it when the ad closes.
 */
public abstract class IFTTExpressAds extends IFTTFullScreenAds
        implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {
    /**
     * Key of the format's position id in the ads config and meta-data; it also tags the log lines.
     */
    private final String idKey;
    protected TTNativeExpressAd expressAd;
    /**
     * The view this object last added to the content view; null when none is on screen.
     */
    protected View adView;
    protected boolean isDebug = false;

    protected IFTTExpressAds(Activity activity, String idKey) {
        super(activity);
        this.idKey = idKey;
    }

    protected abstract void onLoaded();

    protected abstract void onFailed();

    protected abstract void onClosed();

    protected abstract void onShown();

    protected abstract void onClicked();

    /**
     * Does nothing while an ad is kept. A preload that sends no request reports a failure.
     */
    public void preload() {
        // The check goes through isPreloaded, so subclasses that keep their ad elsewhere, as the
        // splash format does, get the same guard.
        if (isPreloaded()) {
            return;
        }
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao preload " + idKey);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSlot adSlot = requestAdSlot(idKey);
                if (adSlot != null) {
                    load(IFTTAdsManager.getInstance().getAdsLoader(), adSlot);
                } else {
                    // A missing request is reported as a failure at once, without adding to the
                    // failure count that onError keeps.
                    onFailed();
                }
            }
        });
    }

    protected abstract void load(TTAdNative adsLoader, AdSlot adSlot);

    public boolean isPreloaded() {
        return expressAd != null;
    }

    /**
     * Puts the kept ad in place of the one shown before; with none kept, a load starts.
     */
    public void show() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao show " + idKey);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing in this class shows an ad when its load finishes, so after this preload
                // a later show call is needed.
                if (!isPreloaded()) {
                    preload();
                    return;
                }
                // This runs on the UI thread, where runOnUiThread runs its action at once, so the
                // previous view is removed before adView is replaced.
                remove();
                adView = takeAdView();
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(adView, getLayoutParams());
            }
        });
    }

    /**
     * The kept ad's view, rendered; the ad is no longer kept.
     */
    protected View takeAdView() {
        View view = expressAd.getExpressAdView();
        expressAd.render();
        // Clearing the field makes each loaded ad go on screen once.
        expressAd = null;
        return view;
    }

    protected FrameLayout.LayoutParams getLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void remove() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                    adView = null;
                }
            }
        });
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        isAdsLoading = false;
        UpdateFailedRequestCount(PositionID, errorCode);
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao " + idKey + " failed errorCode = " + errorCode + " errorMessage: " + errorMessage);
        }
        onFailed();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Only the first ad in the list is kept.
        TTNativeExpressAd ad = ads.get(0);
        isAdsLoading = false;
        ad.setExpressInteractionListener(this);
        expressAd = ad;
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao " + idKey + " loaded.");
        }
        onLoaded();
    }

    @Override
    public void onAdShow(View view, int type) {
        onShown();
    }

    @Override
    public void onAdClicked(View view, int type) {
        onClicked();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // A render failure is only logged: no hook runs, and the loading flag, the kept ad and the
        // failure count are left as they are.
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog toutiao " + idKey + " render failed code = " + code + " msg: " + msg);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }

    @Override
    public void onAdDismiss() {
        // The next ad is not preloaded on close.
        remove();
        onClosed();
    }
}
