package com.garlavel.pay;

/**
 * Orders marked used locally while the server's orderuse call is under way.
 */
public class IFUsedOrderManager extends IFOrderIdSet {
    private static IFUsedOrderManager instance;

    private IFUsedOrderManager() {
    }

    public static synchronized IFUsedOrderManager getInstance() {
        if (instance == null) {
            instance = new IFUsedOrderManager();
        }
        return instance;
    }
}
