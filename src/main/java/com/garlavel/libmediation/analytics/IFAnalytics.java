package com.garlavel.libmediation.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.IFBaseUtil;
import com.garlavel.IFUtil;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.R;
import com.garlavel.pay.handler.IFRequestHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the session start and the game's events to the game's server. startSession must run
 * first, because it stores the context.
 */
public class IFAnalytics {
    public static String TAG = "IFAnalytics";

    private static IFAnalytics instance;
    private Context context;

    private IFAnalytics() {
    }

    public static synchronized IFAnalytics getInstance() {
        if (instance == null) {
            instance = new IFAnalytics();
        }
        return instance;
    }

    public void startSession(Activity activity) {
        context = activity.getApplicationContext();
        sendEvent("session_start", null);
    }

    /**
     * params may be null.
     */
    public void sendEvent(String name, Map<String, String> params) {
        postEvent(context, name, params);
    }

    public String getChannel() {
        return IFUtil.getInstance().getMetaData(context, IFBaseUtil.UMENG_CHANNEL);
    }

    /**
     * Fire-and-forget post to garlavel/event with the package, version and channel added. The
     * result is only logged. Also used by IFAttributionManager.
     */
    public static void postEvent(Context context, String name, Map<String, String> params) {
        String url = context.getResources().getString(R.string.Domain) + "garlavel/event";

        Map<String, String> fields = new HashMap<>();
        if (params != null) {
            fields.putAll(params);
        }
        fields.put("event", name);
        fields.put("pkn", context.getPackageName());
        fields.put("v", IFUtil.getInstance().getVersion(context));
        fields.put("ch", IFUtil.getInstance().getMetaData(context, IFBaseUtil.UMENG_CHANNEL));

        IFNetworkUtil.sendPostRequest(url, fields, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                Log.d(TAG, "postEvent Success");
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "postEvent Failed: " + message);
            }
        });
    }
}
