/*
 * Runs in-app purchases for the host game as a singleton created by initSdk, which supplies the
 * Activity, an optional result listener and a debug flag. A purchase starts in pay, goes to the
 * payment channel through IFChannelPayManager, and returns through the IFPaymentHandler callbacks.
 * It is then checked against the backend's order endpoints before a result reaches the listener
 * and, on Cocos builds, the native layer. Restores (checkPay) fetch the server's unclaimed orders
 * and then ask the channel to re-query. Results during a restore are collected in the restore
 * fields until onChannelCheckPayFinished sends one combined report. Redemption codes and pay logs
 * are posted to their own backend endpoints.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.IFPlatform;
import com.garlavel.IFUtil;
import com.garlavel.attribution.IFAttributionManager;
import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFIapConfigManager;
import com.garlavel.config.model.IFIapInfo;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.handler.IFLoginSuccessListener;
import com.garlavel.pay.handler.IFPayListener;
import com.garlavel.pay.handler.IFPaymentHandler;
import com.garlavel.pay.handler.IFRequestHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class IFPayManager implements IFPaymentHandler {
    public static String TAG = "IFPayManager.class";

    public boolean debugSuccess = true;

    protected static IFPayManager instance;
    protected Activity context = null;

    public boolean hasCopyRight = true;
    public String debugCheckPayProductID = "1";
    /**
     * Allows exactly one delayed re-query per payment: set in onPaymentSuccess and cleared as soon
     * as a pending (result 2) response schedules the retry, so a second pending answer ends the
     * polling.
     */
    private boolean bShouldReQueryOrder = false;
    protected boolean debugMode = false;
    private IFPayListener nativeListener = null;
    /**
     * Product of the purchase in flight, set by pay and cleared by every payment outcome callback;
     * onPaymentOwned needs it to know which product was already owned and whether it is managed.
     */
    private IFIapInfo processingIapInfo = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance (the
     * initSdk caller), so delayed re-queries are posted back to that thread.
     */
    Handler delayQueryOrderHandler = new Handler();

    /**
     * While restoreFlag is true, processPayResult hands results to RecordRestore, which folds them
     * into the code, message and order-id list below instead of notifying the listener per order.
     */
    private boolean restoreFlag = false;
    private String restoreMsg = "";
    private String restoreOrderIds = "";
    private int restoreCode = 0;

    public void setDebugCheckPayProductID(String debugCheckPayProductID)
    {
         this.debugCheckPayProductID = debugCheckPayProductID;
    }

    /**
     * Only initSdk constructs the singleton; the native bridge is initialised only on Cocos
     * builds, matching the later native callbacks, which are also gated on that platform.
     */
    private IFPayManager() {
        if (IFPlatform.IsCocosPlatform()) {
            nativeInit();
        }
    }


    public void setDebugMode(boolean flag)
    {
        this.debugMode = flag;
        // Keeps the channel layer in the same debug state, so channel-side behaviour and the test
        // backend URLs chosen here stay in step.
        IFChannelPayManager.getInstance().setDebugMode(flag);
    }

    public void setDebugSuccess(boolean success){
        debugSuccess = success;
    }

    public void setHasCopyRight(boolean state){
        hasCopyRight = state;
    }

    /**
     * Returns null until initSdk has run, so callers must initialise first or check the result.
     */
    public static synchronized IFPayManager getInstance() {
        if (instance == null) {
            Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
            return null;
        }

        return instance;
    }

    public static synchronized void initSdk(Activity ctx, boolean bDebugMode) {
        initSdk(ctx, null, bDebugMode);
    }

    /**
     * Only the first call has any effect; later calls, including ones with a different listener or
     * debug flag, leave the existing instance untouched.
     */
    public static synchronized void initSdk(Activity ctx, IFPayListener nativeListener, boolean bDebugMode) {
        if (instance == null) {
            instance = new IFPayManager();

            instance.context = ctx;
            instance.nativeListener = nativeListener;
            instance.debugMode = bDebugMode;

            // init must come after the fields are set, because it passes context and debugMode to
            // the channel manager.
            instance.init();

            Log.i("IFPayManager Log", "initSdk--->");
        }
    }

    public void init() {
        // Registers this object as the channel's payment handler, so all IFPaymentHandler
        // callbacks below arrive here; each successful channel login also sends the attribution
        // launch event.
        IFChannelPayManager.initManager(context, debugMode, IFPayManager.this, new IFLoginSuccessListener() {
            @Override
            public void onLoginSuccess() {
                IFAttributionManager.getInstance(IFPayManager.this.context).sendLaunchEvent();
            }
        });
    }

    public boolean isIAPEnable() {
        return true;
    }

    public Activity getContext() {
        return context;
    }

    public void exitGame(IFExitListener exitListener){
        IFChannelPayManager.getInstance().exitGame(exitListener);
    }

    /**
     * Returns the state before any login attempt, so a caller passing doLogin=true still gets
     * false while the login flow starts.
     */
    public boolean checkUserLoginStatus(boolean doLogin){
        boolean status = IFChannelPayManager.getInstance().isUserLogined();
        if (!status && doLogin) {
            IFChannelPayManager.getInstance().loginAccount();
        }

        return status;
    }

    public long getServerTime() {
        return 1000;
    }

    // property
    public boolean getSwitchState(String key) {
        return false;
    }

    public int getUserCostValue()
    {
        return 0;
    }

    public boolean showRatingentrance()
    {
        return false;
    }

    public boolean showBuyButton()
    {
        return false;
    }

    public static void agreedPrivacyPolicy(Activity ctx){
        IFChannelPayManager.agreedPrivacyPolicy(ctx);
    }


    /**
     * Unknown or empty product ids yield a price of 0.
     */
    float getProductPrice(String productId) {
        IFIapInfo iapInfo = getIapInfo(productId);
        if (iapInfo != null) {
            return iapInfo.getProductPrice();
        } else {
            return 0;
        }
    }

    /**
     * Resolves a product from the prepared remote config when available. Otherwise it falls back
     * to the bundled iapConfig.json asset, which it loads into IFIapConfigManager before the
     * lookup.
     */
    public IFIapInfo getIapInfo(String productId) {
        // An empty id returns null without touching the config.
        if (productId.length() < 1) {
            return null;
        }

        IFIapInfo iapInfo = null;

        if (IFConfigManager.getInstance().isConfigPrepared()) {
            iapInfo = IFIapConfigManager.getInstance().getIapInfoByProductId(productId);
            return iapInfo;
        } else {
            try {
                String jsonStr = "";

                // Fallback path: the whole asset is read line by line into one string and parsed
                // by the IAP config manager.
                InputStreamReader isr = new InputStreamReader(context.getResources().getAssets().open("iapConfig.json"));
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    jsonStr += line + "\n";
                }
                isr.close();

                IFIapConfigManager.getInstance().init(jsonStr);

                iapInfo = IFIapConfigManager.getInstance().getIapInfoByProductId(productId);
                return iapInfo;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return iapInfo;
    }

    public void queryUserRealNameState() {
        IFChannelPayManager.getInstance().queryUserRealNameState();
    }

    /**
     * Starts a purchase: looks up the product, remembers it as the one in flight, and hands it to
     * the channel. The final result comes back later through the payment handler callbacks.
     */
    public void pay(String productId) {
        if(!IFUtil.getInstance().checkNetworkAvailable(context))
        {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "网络不可用!", Toast.LENGTH_LONG).show();
                }
            });
        }


        IFIapInfo iapInfo = getIapInfo(productId);

        // An unknown product is reported as failure code 11 with an empty order id, and the
        // channel is never called.
        if (iapInfo == null) {
            Log.e(TAG, "pay: can not find product info,please check your productId! productId = " + productId);
            processPayResult(11, productId, "");
            return;
        }

        processingIapInfo = iapInfo;

        // Debuggable builds set the product's price to 0.01 before it goes to the channel.
        if (IFUtil.getInstance().isApkInDebugMode(context)) {
            iapInfo.setProductPrice(0.01f);
        }

        IFChannelPayManager.getInstance().pay(iapInfo);
    }

    /**
     * Asks the backend whether a paid channel order is verified. Result 0 grants it, or re-reports
     * it if the server marks it used. Result 1 fails it. Result 2 means not yet settled and may
     * trigger one retry after 3 seconds. Any other result does nothing.
     */
    private void queryOrderGarlaVel(final String orderId, final String productId) {

        // Endpoint is the Domain resource (TestDomain in debug mode) plus the channel name plus
        // /order; the same pattern with other suffixes is used by the other order calls.
        String url = context.getResources().getString(R.string.Domain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/order";
        if(debugMode)
        {
            url = context.getResources().getString(R.string.TestDomain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/order";
        }

        String deviceID = IFChannelPayManager.getInstance().getDeviceID();

        Map<String, String> params = new HashMap<>();
        params.put("requestId", orderId);
        params.put("deviceId", deviceID);

        params.put("version", IFUtil.getInstance().getVersion(context));

        String uid = IFChannelPayManager.getInstance().getUserID();
        // uid is sent only when the channel has a logged-in user id, here and in the other
        // requests.
        if (uid.length() > 0) {
            params.put("uid", uid);
        }

        IFNetworkUtil.sendPostRequest(url, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                // fastjson's getIntValue returns 0 for a missing key, so a response without "used"
                // is treated as an unused order and granted.
                int checkResult = data.getIntValue("result");
                int isUsed = data.getIntValue("used");

                switch (checkResult) {
                    case 0: {
                        Log.d(TAG, "onRequestSuccess Query Success  验证成功");
                        if (isUsed == 0) {
                            processPayResult(10, productId, orderId);
                        } else {
                            reportOrderComplete(orderId);
                        }
                        break;
                    }
                    case 1: {
                        Log.d(TAG, "onRequestSuccess Query Failed  验证失败");
                        processPayResult(11, productId, orderId);
                        break;
                    }
                    case 2: {
                        Log.d(TAG, "onRequestSuccess Query Failed  验证失败 3s 后再次查询");
                        // If the flag is already false (one retry done), a second pending answer
                        // produces no result at all.
                        if (bShouldReQueryOrder) {
                            delayQueryOrderHandler.postDelayed(new Runnable() {
                                public void run() {
                                    queryOrderGarlaVel(orderId, productId);
                                }
                            }, 3000);
                            bShouldReQueryOrder = false;
                        }
                    }
                }
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "onRequestFailure: "+message);
                // A network failure is reported as code 11 with an empty order id rather than the
                // order being checked.
                processPayResult(11, productId, "");
            }
        });
    }

    /**
     * Tells the channel and the backend that an already-granted order has been consumed, so the
     * server stops returning it in restores.
     */
    public void reportOrderComplete(final String orderId) {
        IFChannelPayManager.getInstance().reportChannelOrderComplete(orderId);

        // The order is marked used before the request, so a restore running meanwhile re-reports
        // it instead of granting it a second time; the mark is removed only once the server
        // acknowledges.
        IFUsedOrderManager.getInstance().addOrder(orderId);

        String url = context.getResources().getString(R.string.Domain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/orderuse";
        if(debugMode)
        {
            url = context.getResources().getString(R.string.TestDomain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/orderuse";
        }

        String deviceID = IFChannelPayManager.getInstance().getDeviceID();

        Map<String, String> params = new HashMap<>();
        params.put("applicationID", IFChannelPayManager.getInstance().getChannelAppID());
        params.put("requestId", orderId);
        params.put("deviceId", deviceID);
        params.put("version", IFUtil.getInstance().getVersion(context));

        String uid = IFChannelPayManager.getInstance().getUserID();
        if (uid.length() > 0) {
            params.put("uid", uid);
        }

        IFNetworkUtil.sendPostRequest(url, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                IFUsedOrderManager.getInstance().removeOrder(orderId);
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "onRequestFailure: "+message);
                IFPayRecordManager.getInstance().removeOrder(orderId);
            }
        });
    }

    /**
     * Starts a restore. restoreFlag stays true until onChannelCheckPayFinished, so every
     * processPayResult in between is collected rather than sent to the listener one by one.
     */
    public void checkPay()
    {
        restoreFlag = true;
        checkOrderGarlaVel();
    }

    public void checkOrderChannel()
    {
        IFChannelPayManager.getInstance().queryOrder();
    }

    /**
     * Fetches the server's list of unclaimed orders for this device and user. Each unused order is
     * granted and each locally marked used order is reported again. Every path ends by asking the
     * channel to query its own orders.
     */
    private void checkOrderGarlaVel()
    {

        String url = context.getResources().getString(R.string.Domain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/ordercl";
        if(debugMode)
        {
            url = context.getResources().getString(R.string.TestDomain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/ordercl";
        }

        String deviceID = IFChannelPayManager.getInstance().getDeviceID();

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceID);
        params.put("applicationID", IFChannelPayManager.getInstance().getChannelAppID());
        params.put("version", IFUtil.getInstance().getVersion(context));
        String uid = IFChannelPayManager.getInstance().getUserID();
        if (uid.length() > 0) {
            params.put("uid", uid);
        }


        IFNetworkUtil.sendPostRequest(url, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                JSONArray resArray = data.getJSONArray("list");

                // A missing or empty list is reported once as failure with payInfo "restore
                // failed", and the channel query still runs.
                if(resArray == null)
                {
                    processPayResult(11, "restore failed", "");
                    checkOrderChannel();
                    return;
                }

                if(resArray.size() < 1)
                {
                    processPayResult(11, "restore failed", "");
                    checkOrderChannel();
                    return;
                }

                for (Object object : resArray) {
                    if(!(object instanceof JSONObject)){
                        continue;
                    }
                    final JSONObject resObject = (JSONObject)object;

                    if(resObject == null)
                        continue;

                    final String orderId = resObject.getString("rid");
                    final String productId = resObject.getString("pid");

                    // Orders still in the used set were already granted on this device, so they
                    // are only re-reported; all others are granted with code 10.
                    if(!IFUsedOrderManager.getInstance().containsOrderId(orderId)) {
                        processPayResult(10, productId, orderId);
                    }
                    else{
                        reportOrderComplete(orderId);
                    }
                }

                checkOrderChannel();
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "onRequestFailure: "+message);
                processPayResult(11, "restore failed", "");
                checkOrderChannel();
            }
        });
    }

    /**
     * Callback for checkWechatPayResult: onFailure on a request error or a missing or empty list,
     * onSuccess otherwise.
     */
    public interface WechatCheckHandler {
        void onSuccess();

        void onFailure();
    }

    /**
     * Uses the same endpoint and grant rules as checkOrderGarlaVel, but reports to the handler and
     * never queries the channel. onSuccess fires once the list is non-empty, even if every entry
     * was skipped.
     */
    public void checkWechatPayResult(final WechatCheckHandler handler)
    {
        String url = context.getResources().getString(R.string.Domain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/ordercl";
        if(debugMode)
        {
            url = context.getResources().getString(R.string.TestDomain) + IFChannelPayManager.getInstance().getPayChannelNameString() + "/ordercl";
        }

        String deviceID = IFChannelPayManager.getInstance().getDeviceID();

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceID);
        params.put("applicationID", IFChannelPayManager.getInstance().getChannelAppID());
        params.put("version", IFUtil.getInstance().getVersion(context));
        String uid = IFChannelPayManager.getInstance().getUserID();
        if (uid.length() > 0) {
            params.put("uid", uid);
        }
        IFNetworkUtil.sendPostRequest(url, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                JSONArray resArray = data.getJSONArray("list");

                if(resArray == null)
                {
                    handler.onFailure();
                    return;
                }

                if(resArray.size() < 1)
                {
                    handler.onFailure();
                    return;
                }

                for (Object object : resArray) {
                    if(!(object instanceof JSONObject)){
                        continue;
                    }
                    final JSONObject resObject = (JSONObject)object;

                    if(resObject == null)
                        continue;

                    final String orderId = resObject.getString("rid");
                    final String productId = resObject.getString("pid");

                    if(!IFUsedOrderManager.getInstance().containsOrderId(orderId)) {
                        processPayResult(10, productId, orderId);
                        // A success toast is shown for each granted entry, separately from the
                        // listener result.
                        Toast.makeText(context, "购买成功!", Toast.LENGTH_LONG).show();
                    }
                    else{
                        reportOrderComplete(orderId);
                    }
                }
                handler.onSuccess();
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "onRequestFailure: "+message);
                handler.onFailure();
            }
        });
    }


    /**
     * Posts a pay log event. Device, app, package, version and log type are always sent. Order id,
     * price, product code and name are added only when a product id is given, and the product
     * fields only when that product is found.
     */
    public void doLogEvent(int logType, String productId, String orderId, String logData) {
        String url = context.getResources().getString(R.string.PayLogDomain) + "/paylog/log";
        if(debugMode)
        {
            url = context.getResources().getString(R.string.PayLogDomain) + "/paylog/log";
        }


        String deviceId = IFChannelPayManager.getInstance().getDeviceID();
        String channelAppId = IFChannelPayManager.getInstance().getChannelAppID();
        String packageName = context.getPackageName();
        String version = IFUtil.getInstance().getVersion(context);

        Map<String, String> params = new HashMap<>();
        params.put("appid", channelAppId);
        params.put("pkn", packageName);
        params.put("did", deviceId);
        params.put("v", version);
        params.put("lt", String.valueOf(logType));

        String uid = IFChannelPayManager.getInstance().getUserID();
        if(uid.length() > 0) {
            params.put("uid", uid);
        }

        if(productId != null && productId.length() > 0){
            if(orderId != null)
                params.put("oid", orderId);

            IFIapInfo iapInfo = getIapInfo(productId);
            // Example: a product priced 6.0 is sent as tf=600, and a debug price of 0.01 becomes
            // tf=1.
            if (iapInfo != null){
                // price in cents
                params.put("tf", String.valueOf(Math.round(iapInfo.getProductPrice()*100)));
                params.put("pc", productId);
                params.put("pn", iapInfo.getProductName());
            }
        }

        params.put("log", logData);

        IFNetworkUtil.sendPostRequest(url, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                Log.d(TAG, "doLogEvent Success");
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "doLogEvent Failed: "+message);
            }
        });
    }


    //payment handler

    @Override
    public void onPayRequestGenerateSuccess(String orderId, String productId) {
        // The order is tracked as in progress until onPaymentSuccess or onPaymentFailure removes
        // it.
        IFProcessingOrderManager.getInstance().addOrder(orderId, productId);
    }

    @Override
    public void onPayRequestGenerateFailure(String productId, String message) {
        // Order creation failed before any payment, so there is no order id to report or remove.
        processPayResult(11, productId, "");
        processingIapInfo = null;
    }

    @Override
    public void onPaymentSuccess(String orderId, String productId) {
        // 加入订单已处理队列
        IFProcessingOrderManager.getInstance().removeOrder(orderId);
        processingIapInfo = null;
        // Granting is left to server verification; the flag allows that check one delayed retry if
        // the order is still pending.
        bShouldReQueryOrder = true;
        queryOrderGarlaVel(orderId, productId);
    }

    @Override
    public void onPaymentOwned() {
        // If no purchase is in flight, nothing is reported. A managed product reports code 12. Any
        // other owned product reports code 11 and starts a restore, so the unclaimed order is
        // delivered through checkPay.
        if (processingIapInfo != null) {
            if (processingIapInfo.Ismanaged()) {
                processPayResult(12, processingIapInfo.getProductID(), "");
            } else {
                processPayResult(11, processingIapInfo.getProductID(), "");
                checkPay();
            }
        }
        processingIapInfo = null;
    }

    @Override
    public void onPaymentFailure(String orderId, String productId, String message) {
        processPayResult(11, productId, "");
        IFProcessingOrderManager.getInstance().removeOrder(orderId);
        processingIapInfo = null;
    }

    @Override
    public void onChannelCheckPayFinished() {
        // Ends a restore: the combined result goes to the listener with the restore flag set to
        // true, but only if at least one result was recorded (restoreCode non-zero). The state is
        // then reset.
        if(nativeListener != null)
        {
            if(restoreCode != 0)
                nativeListener.onPayResult(restoreCode, restoreMsg, restoreOrderIds, true);
        }

        // Resetting here means results after this point go straight to the listener again.
        restoreFlag = false;
        restoreCode = 0;
        restoreMsg = "";
        restoreOrderIds= "";
    }

    @Override
    public void onGetRealNameInfoSucceed(boolean verified, int age) {
        // Real-name results are only forwarded to the listener and never to the native layer.
        if(nativeListener != null){
            nativeListener.onGetRealNameInfoSucceed(verified, age);
        }
    }

    @Override
    public void onGetRealNameInfoFailed() {
        if(nativeListener != null){
            nativeListener.onGetRealNameInfoFailed();
        }
    }

    /**
     * Redeems a code at the redemption backend (TestDomain in debug mode). The server's data
     * field, array or object, is passed on as a JSON string.
     */
    public void useRedemptionCode(final String redemptionCode){
        String url = context.getResources().getString(R.string.RedemptionDomain) + "/paycode/use";
        if(debugMode)
        {
            url = context.getResources().getString(R.string.TestDomain) + "/paycode/use";
        }

        String deviceID = IFChannelPayManager.getInstance().getDeviceID();

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceID);
        params.put("apppackage", context.getPackageName());
        params.put("payCode", redemptionCode);
        params.put("version", IFUtil.getInstance().getVersion(context));

        IFNetworkUtil.sendPostRequest(url, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                // An empty array or a missing object counts as failure with the fixed code 9000;
                // any other payload is passed through unchanged.
                if(data.get("data") instanceof JSONArray) {
                    JSONArray gameDataArr = data.getJSONArray("data");
                    if(gameDataArr == null || gameDataArr.size() < 1) {
                        processRedemptionFailed(redemptionCode, 9000);
                        return;
                    }

                    processRedemptionSuccess(redemptionCode, gameDataArr.toJSONString());
                } else{
                    JSONObject gameDataObj = data.getJSONObject("data");
                    if(gameDataObj == null){
                        processRedemptionFailed(redemptionCode, 9000);
                        return;
                    }
                    processRedemptionSuccess(redemptionCode, gameDataObj.toJSONString());
                }
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Log.d(TAG, "onRequestFailure: "+message);
                // Network failures pass the request's own error code to the failure callback.
                processRedemptionFailed(redemptionCode, code);
            }
        });
    }


    /**
     * Central result sink. In this class, 10 marks a granted order, 11 a failure and 12 an
     * already-owned managed product. The listener sees each order id at most once, because ids
     * already in the pay record are skipped. The native callback on Cocos runs regardless of that
     * check or of restore mode.
     */
    public void processPayResult(int status, String payInfo, String orderId) {
        Log.e(TAG, "processPayResult:code:" + status + "msg:" + payInfo);

        if(nativeListener != null && !IFPayRecordManager.getInstance().containsOrderId(orderId))
        {
            // Recording the id before notifying is what blocks later duplicate grants of the same
            // order.
            if(status == 10) {
                // 加入订单 paid 记录列表
                IFPayRecordManager.getInstance().addOrder(orderId);
            }

            if(restoreFlag) {
                RecordRestore(status, payInfo, orderId);
            }
            else {
                nativeListener.onPayResult(status, payInfo, orderId, false);
            }
        }

        if (IFPlatform.IsCocosPlatform()){
            nativeOnPayResult(status, payInfo);
        }
    }

    /**
     * Keeps the first result until a success arrives, then appends only later successes and owned
     * results. Trace: 11 gives code 11. Then 10 (p1, o1) replaces it with code 10, msg "p1", ids
     * "o1". Then 10 (p2, o2) gives "p1,p2" and "o1,o2". A later 11 is ignored.
     */
    private void RecordRestore(int status, String payInfo, String orderId) {
        if(restoreCode != 10)
        {
            restoreCode = status;
            restoreMsg = payInfo;
            restoreOrderIds = orderId;
        }
        else if(status == 10 || status == 12)
        {
            restoreMsg += ("," + payInfo);
            restoreOrderIds += ("," + orderId);
        }
    }

    /**
     * Both redemption outcomes notify the listener when present and, on Cocos builds, the native
     * layer.
     */
    public void processRedemptionSuccess(String redemptionCode, String resultJson){
        Log.e(TAG, "processRedemptionResult:"+resultJson);
        if(nativeListener != null)
        {
            nativeListener.onRedemptionSuccess(redemptionCode, resultJson);
        }
        if (IFPlatform.IsCocosPlatform()){
            nativeOnRedemptionSuccess(redemptionCode, resultJson);
        }
    }

    public void processRedemptionFailed(String redemptionCode, int errorCode){
        Log.e(TAG, "processRedemptionResult:errorCode "+errorCode);
        if(nativeListener != null)
        {
            nativeListener.onRedemptionFailed(redemptionCode, errorCode);
        }
        if (IFPlatform.IsCocosPlatform()){
            nativeOnRedemptionFailed(redemptionCode, errorCode);
        }
    }


    // JNI section
    public native void nativeInit();
    /**
     * Implemented in the native library and called only when IFPlatform.IsCocosPlatform() is true.
     */
    public native void nativeOnPayResult(int status, String payInfo);
    public native void nativeOnRedemptionSuccess(String redemptionCode, String resultJson);
    public native void nativeOnRedemptionFailed(String redemptionCode, int errorCode);
}
