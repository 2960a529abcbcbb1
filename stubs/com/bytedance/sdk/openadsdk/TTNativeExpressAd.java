// Stand-in for the ad SDK's view ad (com.bytedance.sdk.openadsdk; banner, native, draw feed, splash): a plain view; rendering it reports shown (a splash ad then closes), a click on it reports clicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismiss();
    }

    private final View view;
    private final boolean isSplash;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, boolean isSplash) {
        this.isSplash = isSplash;
        view = new View(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Called once the view is on screen; answers on the main looper.
     */
    public void render() {
        if (listener == null) {
            return;
        }
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (isSplash) {
                    listener.onAdDismiss();
                }
            }
        });
    }
}
