package com.garlavel.config;

import com.alibaba.fastjson.JSONObject;

/**
 * The update part of the remote config, compared with this app's version. Without it the app is
 * neither forced to update nor told of a newer version.
 */
public class IFForceUpdateManager {
    private static IFForceUpdateManager instance;
    private JSONObject updateConfig = null;
    private String appVersion = "";

    private IFForceUpdateManager() {
    }

    public static synchronized IFForceUpdateManager getInstance() {
        if (instance == null) {
            instance = new IFForceUpdateManager();
        }
        return instance;
    }

    // Set by IFConfigManager when a config arrives; update is null when it has no update part.
    void init(JSONObject update, String version) {
        updateConfig = update;
        appVersion = version;
    }

    /**
     * True when this version is below the config's lowest allowed one.
     */
    public boolean isForceUpdateVersion() {
        String minVersion = updateConfig == null ? null : updateConfig.getString("min_version");
        return minVersion != null && compareVersion(appVersion, minVersion) < 0;
    }

    /**
     * True when this version is at or above the config's latest one.
     */
    public boolean applicationIsLatestVersion() {
        String latestVersion = updateConfig == null ? null : updateConfig.getString("latest_version");
        return latestVersion == null || compareVersion(appVersion, latestVersion) >= 0;
    }

    public String getUpdateMessage() {
        String message = updateConfig == null ? null : updateConfig.getString("message");
        return message == null ? "" : message;
    }

    // Compares part by part as numbers: "1.10.0" is above "1.9.2"; missing parts count as 0.
    private static int compareVersion(String a, String b) {
        String[] partsA = (a == null ? "" : a).split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            long partA = i < partsA.length ? leadingNumber(partsA[i]) : 0;
            long partB = i < partsB.length ? leadingNumber(partsB[i]) : 0;
            if (partA != partB) {
                return partA < partB ? -1 : 1;
            }
        }
        return 0;
    }

    // The digits a part starts with ("0-beta" gives 0).
    private static long leadingNumber(String part) {
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
