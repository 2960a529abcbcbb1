// Stand-in for the TapTap SDK's compliance service: startup passes, the payment limit allows, payments are kept; test hooks set other answers.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;

public class TapTapCompliance {
    private static final String TAG = "TapTapCompliance";
    // The code a passed startup answers; the game acts only on 1000, 1001 and 1200.
    private static final int CODE_PASSED = 0;

    private static TapTapComplianceCallback complianceCallback = null;
    private static CheckPaymentResult nextRefusal = null;
    private static final List<Long> submittedAmounts = new ArrayList<>();

    public static void registerComplianceCallback(TapTapComplianceCallback callback) {
        complianceCallback = callback;
    }

    public static void startup(Activity activity, String userId) {
        Log.d(TAG, "startup: userId = " + userId);
        final TapTapComplianceCallback callback = complianceCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplianceResult(CODE_PASSED, new HashMap<String, Object>());
            }
        });
    }

    public static void checkPaymentLimit(Activity activity, int amount, final TapTapCallback<CheckPaymentResult> callback) {
        Log.d(TAG, "checkPaymentLimit: amount = " + amount);
        final CheckPaymentResult result = nextRefusal != null ? nextRefusal : new CheckPaymentResult(true, "");
        nextRefusal = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public static void submitPayment(long amount, final TapTapCallback<JsonElement> callback) {
        Log.d(TAG, "submitPayment: amount = " + amount);
        synchronized (submittedAmounts) {
            submittedAmounts.add(amount);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(JsonNull.INSTANCE);
            }
        });
    }

    //------------------------------------test hooks---------------------------------

    // The next payment-limit check refuses with this description.
    public static void refuseNextPaymentCheck(String description) {
        nextRefusal = new CheckPaymentResult(false, description);
    }

    // Answers the registered callback with this code at once (1000, 1001, 1200, ...).
    public static void answerCompliance(int code) {
        if (complianceCallback != null) {
            complianceCallback.onComplianceResult(code, new HashMap<String, Object>());
        }
    }

    public static List<Long> getSubmittedAmounts() {
        synchronized (submittedAmounts) {
            return new ArrayList<>(submittedAmounts);
        }
    }

    // Clears the test answers and the kept amounts; the registered callback stays, as the game registers it once.
    public static void reset() {
        nextRefusal = null;
        synchronized (submittedAmounts) {
            submittedAmounts.clear();
        }
    }
}
