// Stand-in for the TapTap SDK's login entry point: signs in with an account it makes and keeps until logout; test hooks make the next login fail or cancel.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

/**
 * Unlike the TapTap SDK, this stub signs in with no TapTap app or network: it ignores the activity
 * and scopes, and makes a random open id that it keeps until logout or reset. Each test hook
 * applies only to the next login call.
 */
public class TapTapLogin {
    private static final String TAG = "TapTapLogin";

    private static TapTapAccount currentAccount = null;
    private static String nextFailure = null;
    private static boolean nextCancel = false;

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        final String failure = nextFailure;
        final boolean cancel = nextCancel;
        nextFailure = null;
        nextCancel = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    Log.d(TAG, "login failed: " + failure);
                    callback.onFail(new TapTapException(failure));
                } else if (cancel) {
                    Log.d(TAG, "login cancelled");
                    callback.onCancel();
                } else {
                    if (currentAccount == null) {
                        currentAccount = new TapTapAccount(UUID.randomUUID().toString().replace("-", ""));
                    }
                    Log.d(TAG, "login succeeded: openId = " + currentAccount.getOpenId());
                    callback.onSuccess(currentAccount);
                }
            }
        });
    }

    public static void logout() {
        Log.d(TAG, "logout");
        currentAccount = null;
    }

    //------------------------------------test hooks---------------------------------

    public static void failNextLogin(String message) {
        nextFailure = message;
    }

    public static void cancelNextLogin() {
        nextCancel = true;
    }

    // Logs out and clears the test answers.
    public static void reset() {
        currentAccount = null;
        nextFailure = null;
        nextCancel = false;
    }
}
