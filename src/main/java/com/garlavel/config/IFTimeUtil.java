/*
 * fetchGarlaVelServerTime posts an empty form to the server's time path. Its listener gets the
 * time, or 0 when the request fails or the answer's result is not 0.
 */
package com.garlavel.config;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.R;
import com.garlavel.pay.handler.IFRequestHandler;

import java.util.HashMap;

/**
 * Asks the game's server for its clock.
 */
public class IFTimeUtil {
    private static final String TAG = "IFTimeUtil";

    public interface IFTimeFetchListener {
        /**
         * The server's time in milliseconds, or 0 when it could not be had.
         */
        void onResponse(long timeInMilliSecond);
    }

    /**
     * Keeps the answer in IFConfigManager.serverTimeMillis before handing it on.
     */
    public static void fetchGarlaVelServerTime(Activity activity, final IFTimeFetchListener listener) {
        String url = activity.getResources().getString(R.string.Domain) + "garlavel/time";
        IFNetworkUtil.sendPostRequest(url, new HashMap<String, String>(), new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                // The time counts only when result is 0; e.g. {"result":0,"time":5000} gives 5000,
                // while {"result":1,"time":5000} gives 0.
                long time = data.getIntValue("result") == 0 ? data.getLongValue("time") : 0;
                // A zero time leaves the stored server clock unchanged, so an earlier good value
                // is kept.
                if (time != 0) {
                    IFConfigManager.getInstance().serverTimeMillis = time;
                }
                listener.onResponse(time);
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "fetchGarlaVelServerTime failed: " + message);
                listener.onResponse(0);
            }
        });
    }
}
