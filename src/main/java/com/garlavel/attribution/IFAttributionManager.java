package com.garlavel.attribution;

import android.content.Context;

import com.garlavel.libmediation.analytics.IFAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the launch and purchase events to the game's server, the same way as IFAnalytics.
 */
public class IFAttributionManager {
    private static IFAttributionManager instance;
    private Context context;

    private IFAttributionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IFAttributionManager getInstance(Context context) {
        if (instance == null) {
            instance = new IFAttributionManager(context);
        }
        return instance;
    }

    // Sent after each channel login.
    public void sendLaunchEvent() {
        IFAnalytics.postEvent(context, "launch", null);
    }

    /**
     * priceInFen is the price in hundredths as text, e.g. "600" for 6.0.
     */
    public void sendPurchaseEvent(String orderId, String priceInFen, String skuId, String productName) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", orderId);
        params.put("tf", priceInFen);
        params.put("pc", skuId);
        params.put("pn", productName);

        IFAnalytics.postEvent(context, "purchase", params);
    }
}
