package com.garlavel.pay;

import java.util.HashSet;
import java.util.Set;

/**
 * In-memory set of order ids, the shape that IFUsedOrderManager and IFPayRecordManager share.
 */
abstract class IFOrderIdSet {
    private final Set<String> orderIds = new HashSet<>();

    public void addOrder(String orderId) {
        orderIds.add(orderId);
    }

    public void removeOrder(String orderId) {
        orderIds.remove(orderId);
    }

    /**
     * An id is found only after addOrder, the empty id too.
     */
    public boolean containsOrderId(String orderId) {
        return orderIds.contains(orderId);
    }
}
