package com.garlavel.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * Orders signed by the server and not yet paid or failed, each with its product id.
 */
public class IFProcessingOrderManager {
    private static IFProcessingOrderManager instance;
    private final Map<String, String> orders = new HashMap<>();

    private IFProcessingOrderManager() {
    }

    public static synchronized IFProcessingOrderManager getInstance() {
        if (instance == null) {
            instance = new IFProcessingOrderManager();
        }
        return instance;
    }

    public void addOrder(String orderId, String productId) {
        orders.put(orderId, productId);
    }

    public void removeOrder(String orderId) {
        orders.remove(orderId);
    }
}
