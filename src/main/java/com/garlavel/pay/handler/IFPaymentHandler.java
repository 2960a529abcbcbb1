package com.garlavel.pay.handler;

/**
 * Receives the channel's order and payment events from IFChannelPayManager.
 */
public interface IFPaymentHandler {
    public void onPayRequestGenerateSuccess(String orderId, String productId);

    /**
     * The channel passes the product id first, then the failure message.
     */
    public void onPayRequestGenerateFailure(String productId, String message);

    public void onPaymentSuccess(String orderId, String productId);

    public void onPaymentOwned();

    public void onPaymentFailure(String orderId, String productId, String message);

    public void onChannelCheckPayFinished();

    public void onGetRealNameInfoSucceed(boolean verified, int age);

    public void onGetRealNameInfoFailed();
}
