package com.garlavel.config;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.ads.util.AdsChannel;

/**
 * The ads part of the remote config, by channel ("toutiao"). What it doesn't say leaves ads on,
 * and ids it doesn't give come back as "" so that callers fall back to the meta-data.
 */
public class IFAdsConfigManager {
    private static IFAdsConfigManager instance;
    private JSONObject adsConfig = null;

    private IFAdsConfigManager() {
    }

    public static synchronized IFAdsConfigManager getInstance() {
        if (instance == null) {
            instance = new IFAdsConfigManager();
        }
        return instance;
    }

    // Set by IFConfigManager when a config arrives; null when it has no ads part.
    void init(JSONObject ads) {
        adsConfig = ads;
    }

    private JSONObject getChannelConfig(AdsChannel channel) {
        return adsConfig == null ? null : adsConfig.getJSONObject(channel.name().toLowerCase());
    }

    public boolean isAdSwitchOpen(AdsChannel channel) {
        JSONObject config = getChannelConfig(channel);
        return config == null || !config.containsKey("switch") || config.getBooleanValue("switch");
    }

    public String getAdsAppId(AdsChannel channel) {
        JSONObject config = getChannelConfig(channel);
        String appId = config == null ? null : config.getString("app_id");
        return appId == null ? "" : appId;
    }

    public String getAdsId(String key, AdsChannel channel) {
        JSONObject config = getChannelConfig(channel);
        JSONObject ids = config == null ? null : config.getJSONObject("ids");
        String id = ids == null ? null : ids.getString(key);
        return id == null ? "" : id;
    }

    /**
     * False only when the config's "enable" part turns this id key off.
     */
    public boolean isAdsEnable(AdsChannel channel, String key) {
        JSONObject config = getChannelConfig(channel);
        JSONObject enable = config == null ? null : config.getJSONObject("enable");
        return enable == null || !enable.containsKey(key) || enable.getBooleanValue(key);
    }
}
