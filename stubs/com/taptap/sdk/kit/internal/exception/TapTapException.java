// Stand-in for the TapTap SDK's error: carries the message of a failed call.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
