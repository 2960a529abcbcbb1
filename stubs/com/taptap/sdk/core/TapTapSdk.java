// Stand-in for the TapTap SDK's start entry point: logs the start under one tag.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;

public class TapTapSdk {
    private static final String TAG = "TapTapSdk";

    public static void init(Context context, TapTapSdkOptions sdkOptions, TapTapComplianceOptions complianceOptions) {
        Log.d(TAG, "init: clientId = " + sdkOptions.clientId);
    }
}
