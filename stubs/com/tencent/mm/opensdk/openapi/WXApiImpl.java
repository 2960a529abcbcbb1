// Stand-in for the WeChat OpenSDK's API: checks whether WeChat is installed, keeps each request and pays nothing.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXApiImpl implements IWXAPI {
    private static final String TAG = "WXApiImpl";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The last request sent, for a test to read (or clear).
     */
    public static volatile BaseReq lastRequest = null;

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void registerApp(String appId) {
        this.appId = appId;
        Log.d(TAG, "registerApp: " + appId);
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void sendReq(BaseReq req) {
        Log.d(TAG, "sendReq: appId = " + appId + ", " + req.getClass().getSimpleName());
        lastRequest = req;
    }
}
