package com.garlavel.pay;

import java.util.Map;

/**
 * Reads the map of an auth answer. Its "result" text holds &-separated key=value pairs, among
 * them result_code.
 */
public class AliAuthResult {
    private String resultStatus;
    private String resultCode;

    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");

        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0 && pair.substring(0, split).equals("result_code")) {
                String value = pair.substring(split + 1);
                resultCode = removeBrackets ? trimBrackets(value) : value;
            }
        }
    }

    // Drops surrounding { } and quotes: "\"200\"" and "{200}" both give "200".
    private static String trimBrackets(String value) {
        int start = 0;
        int end = value.length();
        while (start < end && "{\"".indexOf(value.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && "}\"".indexOf(value.charAt(end - 1)) >= 0) {
            end--;
        }
        return value.substring(start, end);
    }

    /**
     * "9000" with result code "200" means authorised.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
