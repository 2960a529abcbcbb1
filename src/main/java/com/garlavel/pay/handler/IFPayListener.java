package com.garlavel.pay.handler;

/**
 * Receives pay, real-name and redemption results from IFPayManager.
 */
public interface IFPayListener {
    /**
     * status 10 paid, 11 failed, 12 owned. isRestore marks a batched restore result.
     */
    public void onPayResult(int status, String payInfo, String orderId, boolean isRestore);

    public void onGetRealNameInfoSucceed(boolean verified, int age);

    public void onGetRealNameInfoFailed();

    public void onRedemptionSuccess(String redemptionCode, String resultJson);

    public void onRedemptionFailed(String redemptionCode, int errorCode);
}
