/*
 * Copies resultStatus and result from the raw map once, at construction; a missing key leaves its
 * field null.
 */
package com.garlavel.pay;

import java.util.Map;

/**
 * Reads the map that PayTask.payV2 answers.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * "9000" means paid.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Returns the raw result text unparsed, or null if the map lacked it.
     */
    public String getResult() {
        return result;
    }
}
