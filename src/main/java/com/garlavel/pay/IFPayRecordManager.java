package com.garlavel.pay;

/**
 * Orders already granted to the listener in this run, so one order is granted once.
 */
public class IFPayRecordManager extends IFOrderIdSet {
    private static IFPayRecordManager instance;

    private IFPayRecordManager() {
    }

    public static synchronized IFPayRecordManager getInstance() {
        if (instance == null) {
            instance = new IFPayRecordManager();
        }
        return instance;
    }
}
