package com.garlavel.pay;

/**
 * Ways to pay. getValue is the payType text sent to the server's paysign.
 */
public enum IFPayType {
    Wechat("wechat"),
    Alipay("alipay"),
    Alipay_Pcredit("pcredit");

    private final String value;

    IFPayType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
