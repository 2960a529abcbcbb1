package com.garlavel.toutiao.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.garlavel.IFDeviceInfoUtil;
import com.garlavel.IFUtil;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.config.IFAdsConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every format class: one full-screen ad shows at a time, and once the requests for a
 * position id have failed MaxFailedRequestCount times, no more go out for it.
 */
public class IFTTFullScreenAds {
    private static final int MaxFailedRequestCount = 3;
    private static final Map<String, Integer> failedRequestCounts = new HashMap<>();

    /**
     * Shared by every format, so a second full-screen ad is refused until the first one closes.
     */
    protected static boolean isFullscreenAdsShowing = false;

    protected String PositionID = "";
    protected boolean isAdsLoading = false;
    protected Activity activity;

    public IFTTFullScreenAds(Activity activity) {
        this.activity = activity;
    }

    protected boolean CanInvokeAdRequest(String positionID) {
        return failedRequestCounts.getOrDefault(positionID, 0) < MaxFailedRequestCount;
    }

    protected void UpdateFailedRequestCount(String positionID) {
        failedRequestCounts.put(positionID, failedRequestCounts.getOrDefault(positionID, 0) + 1);
    }

    /**
     * Error codes 601 and 602 are not counted as failed requests.
     */
    protected void UpdateFailedRequestCount(String positionID, int errorCode) {
        if (errorCode != 601 && errorCode != 602) {
            UpdateFailedRequestCount(positionID);
        }
    }

    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    /**
     * Request for the position id under the key, from the ads config or else the "toutiao_" +
     * key meta-data, as IFInterstitialAds asks for its own. Null when the format is off, the id is
     * missing or its requests may not go out; otherwise the request counts as loading.
     */
    protected AdSlot requestAdSlot(String key) {
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, key)) {
            return null;
        }
        String positionID = IFAdsConfigManager.getInstance().getAdsId(key, AdsChannel.TOUTIAO);
        if (positionID.isEmpty()) {
            positionID = IFUtil.getInstance().getMetaData(activity, "toutiao_" + key);
        }
        if (positionID == null || positionID.length() < 5) {
            return null;
        }
        PositionID = positionID;
        if (!CanInvokeAdRequest(PositionID)) {
            return null;
        }
        isAdsLoading = true;
        boolean isLandscape = IFDeviceInfoUtil.isLandscape(activity);
        return new AdSlot.Builder()
                .setCodeId(positionID)
                .setOrientation(isLandscape ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
    }
}
