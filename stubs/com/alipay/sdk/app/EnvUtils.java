// Stand-in for the Alipay SDK's environment switch: logs the environment chosen.
package com.alipay.sdk.app;

import android.util.Log;

public class EnvUtils {
    public enum EnvEnum {
        SANDBOX, ONLINE
    }

    public static void setEnv(EnvEnum env) {
        Log.d("EnvUtils", "setEnv: " + env);
    }
}
