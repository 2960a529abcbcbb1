// Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk): init keeps the settings, start succeeds once init has run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * Answers on the main looper.
     */
    public static void start(final Callback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    callback.success();
                } else {
                    callback.fail(-1, "init was not called");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
