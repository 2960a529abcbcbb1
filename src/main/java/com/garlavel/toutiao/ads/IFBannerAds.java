/*
 * Creates one banner for the process through init. It loads through the express banner call and
 * sits as a full-width, wrap-height child whose placement comes from the layout gravity. setLayout
 * and setVisible change the view on the UI thread. The overridden hooks send each event to the
 * optional listener, tagged with the TOUTIAO channel.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

/**
 * The banner format, across the content view at the edge that its layout (a Gravity value) names.
 */
public class IFBannerAds extends IFTTExpressAds {
    protected static IFBannerAds instance;

    protected IFBannerAdsListener listener;
    /**
     * Bottom edge, centred, until setLayout changes it.
     */
    protected int layout = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public static void init(Activity activity) {
        if (instance == null) {
            // Later init calls keep the first activity and instance.
            instance = new IFBannerAds(activity);
        }
    }

    public static IFBannerAds getInstance() {
        // Returns null until init has run.
        return instance;
    }

    public IFBannerAds(Activity activity) {
        super(activity, "banner_id");
    }

    public void setAdsListener(IFBannerAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Also moves a banner that is showing.
     */
    public void setLayout(int layout) {
        this.layout = layout;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // While no banner view exists, only the stored layout changes; getLayoutParams
                    // applies it to the next view.
                    adView.setLayoutParams(getLayoutParams());
                }
            }
        });
    }

    public void setVisible(boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // GONE also frees the banner's space in the layout, unlike INVISIBLE.
                    adView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected FrameLayout.LayoutParams getLayoutParams() {
        // For example, Gravity.TOP | Gravity.CENTER_HORIZONTAL places the banner across the top of
        // the content view.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, layout);
    }

    @Override
    protected void load(TTAdNative adsLoader, AdSlot adSlot) {
        adsLoader.loadBannerExpressAd(adSlot, this);
    }

    @Override
    protected void onLoaded() {
        // Events that come before setAdsListener are dropped.
        if (listener != null) {
            listener.onBannerLoaded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onFailed() {
        if (listener != null) {
            // No failure detail reaches this hook, so the listener always gets UNSPECIFIED.
            listener.onBannerFailed(AdsChannel.TOUTIAO, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    protected void onShown() {
        if (listener != null) {
            listener.onBannerExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onClicked() {
        if (listener != null) {
            listener.onBannerClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    protected void onClosed() {
        if (listener != null) {
            listener.onBannerCollapsed(AdsChannel.TOUTIAO);
        }
    }
}
