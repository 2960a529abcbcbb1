package com.garlavel.config;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.IFBaseUtil;
import com.garlavel.IFUtil;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.R;
import com.garlavel.pay.handler.IFRequestHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config from the game's server: switches here, products to IFIapConfigManager, the
 * ads part to IFAdsConfigManager and the update part to IFForceUpdateManager.
 */
public class IFConfigManager {
    private static final String TAG = "IFConfigManager";
    private static IFConfigManager instance;

    /**
     * The server's clock, set by IFTimeUtil; 0 until fetched.
     */
    public long serverTimeMillis = 0;

    private JSONObject switches = null;
    private boolean configPrepared = false;

    private IFConfigManager() {
    }

    public static synchronized IFConfigManager getInstance() {
        if (instance == null) {
            instance = new IFConfigManager();
        }
        return instance;
    }

    /**
     * Asks the server for this app's config; the answer is applied on the main thread.
     */
    public void fetchConfig(final Context context) {
        String url = context.getResources().getString(R.string.Domain) + "garlavel/config";
        Map<String, String> params = new HashMap<>();
        params.put("pkn", context.getPackageName());
        params.put("version", IFUtil.getInstance().getVersion(context));
        // a missing channel is sent as ""
        params.put("channel", IFUtil.getInstance().getMetaData(context, IFBaseUtil.UMENG_CHANNEL));

        IFNetworkUtil.sendPostRequest(url, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                switches = data.getJSONObject("switches");
                JSONArray products = data.getJSONArray("products");
                if (products != null) {
                    IFIapConfigManager.getInstance().init(products.toJSONString());
                }
                IFAdsConfigManager.getInstance().init(data.getJSONObject("ads"));
                IFForceUpdateManager.getInstance().init(data.getJSONObject("update"), IFUtil.getInstance().getVersion(context));
                configPrepared = true;
                Log.d(TAG, "config prepared");
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "fetchConfig failed: " + message);
            }
        });
    }

    /**
     * The config's switch, false when absent or before the config arrived.
     */
    public boolean getSwitchState(String key) {
        return switches != null && switches.getBooleanValue(key);
    }

    public boolean isConfigPrepared() {
        return configPrepared;
    }
}
