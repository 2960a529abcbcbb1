// Stand-in for the TapTap SDK's payment-limit answer: allowed or not, with a description when refused.
package com.taptap.sdk.compliance.bean;

public class CheckPaymentResult {
    private final boolean status;
    private final String description;

    public CheckPaymentResult(boolean status, String description) {
        this.status = status;
        this.description = description;
    }

    public boolean getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
