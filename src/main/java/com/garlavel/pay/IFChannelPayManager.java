/*
 * Connects a game to TapTap login, TapTap compliance checks, and WeChat and Alipay payments, and
 * reports each step to an IFPaymentHandler. initManager must run first; until then getInstance
 * returns null. A purchase runs in this order: pay checks the compliance spending limit, the user
 * picks a pay type, requestNetworkSign gets a signed order from the server, and then
 * processWechatPay or processAliPay starts the platform SDK. The result arrives through
 * mAlipayHandler, onWechatPayResponse or the onResume fallback. _processingOrderID and
 * _processingIapInfo hold the one order in flight between these steps, and each settled success
 * adds to a stored unsubmitted total that submitPayAmount reports to compliance.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.garlavel.IFDeviceInfoUtil;
import com.garlavel.IFOaidHandler;
import com.garlavel.IFUtil;
import com.garlavel.config.IFUserDefault;
import com.garlavel.config.model.IFIapInfo;
import com.garlavel.dialog.IFExitDialog;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.dialog.IFMessageDialog;
import com.garlavel.dialog.IFMessageDialogListener;
import com.garlavel.lifecycle.ActivityLifecycleAdapter;
import com.garlavel.lifecycle.ActivityLifecycleManager;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.handler.IFLoginSuccessListener;
import com.garlavel.pay.handler.IFPaymentHandler;
import com.garlavel.pay.handler.IFRequestHandler;
import com.garlavel.pay.handler.INetSignHandler;
import com.garlavel.pay.handler.IPayTypeListener;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapLanguage;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;

public class IFChannelPayManager extends ActivityLifecycleAdapter implements TapTapComplianceCallback {
    private static final String TAG = "ChannelPayManager.class";
    protected static IFChannelPayManager instance;
    /**
     * The Activity passed to initManager. It is used for dialogs, resources, meta-data reads,
     * UI-thread posting and the SDK calls.
     */
    private Activity context;
    protected boolean debugMode = false;
    private IFPaymentHandler paymentHandler = null;
    private IFLoginSuccessListener _loginSuccessListener = null;
    /**
     * The product of the order in flight. It is set once signing succeeds and cleared after a
     * result is settled, so result handlers read it only while an order is pending.
     */
    private IFIapInfo _processingIapInfo = null;
    /**
     * The server order id of the payment in flight. An empty value means nothing is pending, and
     * onWechatPayResponse relies on that to ignore stray responses.
     */
    private String _processingOrderID = "";
    private IWXAPI wxApi = null;
    /**
     * The TapTap open id after a successful login, and empty otherwise. getDeviceID switches its
     * format on whether this is empty.
     */
    private String userOpenID = "";
    private ViewGroup androidRootView = null;
    private View indicatorView = null;
    /**
     * Set when a WeChat pay request is sent and cleared by whichever comes first,
     * onWechatPayResponse or onResume, so the server check in onResume runs only if no SDK
     * response has arrived yet.
     */
    private boolean needCheckWechatPay = false;


    /**
     * Application meta-data keys, read through IFUtil.getMetaData, that supply the TapTap
     * credentials and the per-platform app ids.
     */
    private static final String TAPTAP_CLIENT_ID = "taptap_client_id";
    private static final String TAPTAP_CLIENT_TOKEN = "taptap_client_token";
    private static final String KEY_Wechat_AppID = "wechat_app_id";
    private static final String KEY_Alipay_AppID = "alipay_app_id";
    private static final String KEY_IF_Pay_AppID = "garlavel_pay_app_id";

    /**
     * The message codes that processAliPay posts to mAlipayHandler. Only the pay code is posted in
     * this class.
     */
    private static final int SDK_ALIPAY_PAY_FLAG = 1;
    private static final int SDK_ALIPAY_AUTH_FLAG = 2;
    /**
     * Parameter names for the signing request built in requestNetworkSign.
     */
    private static final String KEY_SIGN_AppID = "applicationID";
    private static final String KEY_SIGN_CHANNEL = "channel";
    private static final String KEY_SIGN_Amount = "amount";
    private static final String KEY_SIGN_ProductName = "productName";
    private static final String KEY_SIGN_Description = "productDesc";
    private static final String KEY_SIGN_PayType = "payType";
    private static final String KEY_SIGN_ProductID = "productId";
    private static final String KEY_SIGN_VERSION = "version";
//------------------inner variables---------------------------------------

    private Handler mAlipayHandler = new Handler() {
        // The Handler is built with no Looper, so it binds to the Looper of the thread that
        // created the manager. The Alipay result from the worker thread is therefore handled on
        // that thread. A successful pay records the amount for compliance, and both outcomes clear
        // the pending order.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paymentHandler.onPaymentSuccess(_processingOrderID, _processingIapInfo.getProductID());
                        // A price of 6.0 gives 600 cents.
                        long amountInCents = (long) (_processingIapInfo.getProductPrice() * 100.0f);
                        submitPayAmount(amountInCents);
                    } else {
                        paymentHandler.onPaymentFailure(_processingOrderID, _processingIapInfo.getProductID(), payResult.getResult());
                    }
                    _processingOrderID = "";
                    _processingIapInfo = null;
                }
                break;
                // The authorization result is parsed, but neither branch takes any action.
                case SDK_ALIPAY_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliAuthResult authResult = new AliAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 授权成功，暂不处理
                    } else {
                        // 其他状态值则为授权失败
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Returns the singleton, or logs an error and returns null if initManager has not run. Callers
     * must check for null.
     */
    public static synchronized IFChannelPayManager getInstance() {
        if (instance == null) {
            Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
            return null;
        }
        return instance;
    }

    /**
     * Only the first call does anything; later calls are ignored, even with different arguments.
     * initChannelSDK runs last, after the handlers are set, because it may call OnLoginSuccess at
     * once.
     */
    public static synchronized void initManager(Activity context, boolean isDebugMode, IFPaymentHandler paymentHandler, IFLoginSuccessListener loginSuccessListener) {
        if (instance == null) {
            instance = new IFChannelPayManager();
            instance.context = context;
            instance.debugMode = isDebugMode;
            instance.paymentHandler = paymentHandler;
            instance._loginSuccessListener = loginSuccessListener;
            instance.initChannelSDK();
            Log.i("IFPayManager Log", "initSdk--->");

        }
    }

    public void getOAID(IFOaidHandler handler ){
        if(handler != null){
            handler.onResult("00000000-0000-0000-0000-000000000000");
        }
    }
    /**
     * A logged-in user gives "taptap_" plus the open id, for example "taptap_abc". Otherwise the
     * MAC address from IFDeviceInfoUtil is used. The value is sent as deviceId when signing.
     */
    public String getDeviceID() {
        return userOpenID.length() > 0 ? "taptap_" + userOpenID : IFDeviceInfoUtil.getMacAddress(context);
    }

    public boolean isUserLogined() {
        return TapTapLogin.getCurrentTapAccount() != null;
    }

    /**
     * Asks TapTap for the basic_info scope. On failure it clears the id, logs out and shows an
     * error dialog whose confirm ends the process. On cancel it shows the login dialog again, so
     * the user cannot go on without logging in.
     */
    public void loginAccount() {

        String[] scopes = new String[]{"basic_info"};
        TapTapLogin.loginWithScopes(context, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount result) {
                OnLoginSuccess(result);
            }

            @Override
            public void onFail(TapTapException exception) {
                Log.d(TAG, "TapTap authorization failed. cause: " + exception.getMessage());
                userOpenID = "";
                logOut();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = context.getString(R.string.garlavel_unknow_error);
                        IFMessageDialog.showMessage(context, msg, new IFMessageDialogListener() {
                            @Override
                            public void onConfirm() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "TapTap authorization cancelled");
                userOpenID = "";
                TaptapLoginDialog.showDialog(context);

            }
        });
    }

    /**
     * Stores the open id, then notifies the listener, then starts compliance for that user.
     * Compliance outcomes arrive later in onComplianceResult, which initChannelSDK registers
     * beforehand.
     */
    private void OnLoginSuccess(TapTapAccount account) {
        Log.d(TAG, "TapTap authorization succeed");
        userOpenID = account.getOpenId();
        if (this._loginSuccessListener != null) {
            this._loginSuccessListener.onLoginSuccess();
        }
        TapTapCompliance.startup(context, userOpenID);
    }

    public void logOut() {
        TapTapLogin.logout();
    }

    public String getUserID() {
        return this.userOpenID;
    }

    public String getWechatAppid() {
        return IFUtil.getInstance().getMetaData(context, KEY_Wechat_AppID);
    }

    private String getAlipayAppid() {
        return IFUtil.getInstance().getMetaData(context, KEY_Alipay_AppID);
    }

    /**
     * Registers for lifecycle events so onResume can check pending WeChat payments. It then
     * registers the WeChat app id and, in debug mode, switches Alipay to its sandbox. It
     * initializes TapTap before registering the compliance callback, so results from an immediate
     * OnLoginSuccess reach this object. An existing account is used directly; otherwise the login
     * dialog is shown.
     */
    private void initChannelSDK() {
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(this);

        //初始化微信Appid
        String appId = getWechatAppid();
        this.wxApi = WXAPIFactory.createWXAPI(this.context, appId);
        this.wxApi.registerApp(appId);
//        注册taptap和合规对象
        if (debugMode) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
        String clientId = IFUtil.getInstance().getMetaData(this.context, TAPTAP_CLIENT_ID);
        String clientToken = IFUtil.getInstance().getMetaData(this.context, TAPTAP_CLIENT_TOKEN);
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                clientId,
                clientToken,
                0,
                null,
                null,
                false,
                false,
                null,
                null,
                false,
                TapTapLanguage.AUTO);
        // The values chosen here are passed to TapTap unchanged.
        TapTapComplianceOptions tapTapComplianceOptions = new TapTapComplianceOptions(false, true);

        TapTapSdk.init(this.context, tapTapSdkOptions, tapTapComplianceOptions);
        TapTapCompliance.registerComplianceCallback(this);
        if (this.isUserLogined()) {
            OnLoginSuccess(TapTapLogin.getCurrentTapAccount());
        } else {
            TaptapLoginDialog.showDialog(context);
        }

    }

    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
    }

    public String getChannelAppID() {
        return IFUtil.getInstance().getMetaData(context, KEY_IF_Pay_AppID);
    }

    public String getPayChannelNameString() {
        return "garlavel";
    }

    public void exitGame(IFExitListener listener) {
        IFExitDialog.showExit(context, listener);
    }

    public void queryUserRealNameState() {

    }

    public void reportChannelOrderComplete(String orderID) {

    }

    /**
     * Shows the busy indicator while the server signs the order and removes it on both outcomes.
     * On success it stores the order id and product before dispatching. Any type other than
     * Wechat, including Alipay_Pcredit, goes to processAliPay.
     */
    private void payWithType(IFIapInfo iapInfo, IFPayType payType) {
        showIndicatorView();
        requestNetworkSign(iapInfo, payType, new INetSignHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                removeIndicatorView();
                _processingOrderID = response.getString("order");
                if (paymentHandler != null) {
                    paymentHandler.onPayRequestGenerateSuccess(_processingOrderID, iapInfo.getProductID());
                }
                _processingIapInfo = iapInfo;
                if (payType.equals(IFPayType.Wechat)) {
                    processWechatPay(response);
                } else {
                    processAliPay(response);
                }
            }

            @Override
            public void onFailure(String error) {
                removeIndicatorView();
                if (paymentHandler != null) {
                    paymentHandler.onPayRequestGenerateFailure(iapInfo.getProductID(), error);
                }
            }
        });
    }

    /**
     * The compliance SDK checks the price in cents first, for example 12.0 becomes 1200. A false
     * status reports its description as a request failure. A pass opens the pay type chooser. A
     * compliance error, a cancel or a dismissed chooser each report onPayRequestGenerateFailure
     * with the product id.
     */
    public void pay(IFIapInfo iapInfo) {
        int amountInCents = (int) (iapInfo.getProductPrice() * 100.0f);
        TapTapCompliance.checkPaymentLimit(context, amountInCents, new TapTapCallback<CheckPaymentResult>() {
            @Override
            public void onSuccess(CheckPaymentResult result) {
                if (!result.getStatus()) {

                    String description = result.getDescription();

                    if (paymentHandler != null) {
                        paymentHandler.onPayRequestGenerateFailure(iapInfo.getProductID(), description);
                    }
                } else {
                    PayTypeChooseDialog.showDialog(context, iapInfo, new IPayTypeListener() {
                        @Override
                        public void onChoosed(IFPayType payType) {
                            payWithType(iapInfo, payType);
                        }

                        @Override
                        public void onChooseCanceled() {
                            if (paymentHandler != null) {
                                paymentHandler.onPayRequestGenerateFailure(iapInfo.getProductID(), "用户取消选择。");
                            }
                        }
                    });

                }
            }

            @Override
            public void onFail(TapTapException exception) {
                if (paymentHandler != null) {
                    paymentHandler.onPayRequestGenerateFailure(iapInfo.getProductID(), exception.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (paymentHandler != null) {
                    paymentHandler.onPayRequestGenerateFailure(iapInfo.getProductID(), "用户取消支付");
                }
            }
        });


    }

    /**
     * Posts the order fields to the paysign path under the release or test domain. The two
     * channels format the amount differently: for a price of 6.0, Alipay gets "6.0" in currency
     * units and WeChat gets "600" in cents. Alipay_Pcredit is sent as channel alipay with an extra
     * specified_channel field.
     */
    private void requestNetworkSign(IFIapInfo iapInfo, IFPayType payType, INetSignHandler signHandler) {
        String urlString = context.getResources().getString(R.string.Domain);
        if (debugMode) {
            urlString = context.getResources().getString(R.string.TestDomain);
        }
        urlString += "garlavel/paysign";

        HashMap<String, String> requestParameters = new HashMap<>();


        requestParameters.put(KEY_SIGN_AppID, getChannelAppID());
        String amountString;
        if (payType.equals(IFPayType.Alipay) || payType.equals(IFPayType.Alipay_Pcredit)) {
            requestParameters.put(KEY_SIGN_CHANNEL, "alipay");
            amountString = String.valueOf(iapInfo.getProductPrice());
        } else {
            requestParameters.put(KEY_SIGN_CHANNEL, "wechat");
            int chargeIntoCent = (int) (iapInfo.getProductPrice() * 100);
            amountString = String.valueOf(chargeIntoCent);
        }
        if (payType.equals(IFPayType.Alipay_Pcredit)) {
            requestParameters.put("specified_channel", "pcredit");
        }
        requestParameters.put(KEY_SIGN_Amount, amountString);
        requestParameters.put(KEY_SIGN_ProductID, iapInfo.getProductID());
        requestParameters.put(KEY_SIGN_ProductName, iapInfo.getProductName());
        requestParameters.put(KEY_SIGN_Description, iapInfo.getProductDescription());
        requestParameters.put(KEY_SIGN_PayType, payType.getValue());
        String deviceID = getDeviceID();

        requestParameters.put("deviceId", deviceID);

        String versionString = IFUtil.getInstance().getVersion(context);
        requestParameters.put(KEY_SIGN_VERSION, versionString);

        // Only the error text reaches signHandler; the numeric code is dropped here.
        IFNetworkUtil.sendPostRequest(urlString, requestParameters, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject response) {
                if (signHandler != null) {
                    signHandler.onSuccess(response);
                }
            }

            @Override
            public void onRequestFailure(int code, String error) {
                if (signHandler != null) {
                    signHandler.onFailure(error);
                }
            }
        });

    }

    /**
     * Reports the check as finished immediately, without any query.
     */
    public void queryOrder() {
        paymentHandler.onChannelCheckPayFinished();
    }

    /**
     * With WeChat missing, the failure is reported at once and the pending order stays recorded.
     * Otherwise the flag is set before sendReq so onResume can detect a return without a response.
     * The request fields are copied from the server's signing response keys.
     */
    private void processWechatPay(JSONObject response) {
        if (!this.wxApi.isWXAppInstalled()) {
            paymentHandler.onPaymentFailure(_processingOrderID, _processingIapInfo.getProductID(), "WXApp not Installed");
        } else {
            this.needCheckWechatPay = true;
            PayReq req = new PayReq();
            req.appId = response.getString("appid");
            req.partnerId = response.getString("partnerid");
            req.prepayId = response.getString("prepayid");
            req.packageValue = response.getString("package");
            req.nonceStr = response.getString("noncestr");
            req.timeStamp = response.getString("timestamp");
            req.sign = response.getString("sign");
            this.wxApi.sendReq(req);
        }
    }

    /**
     * Clears the resume flag first so onResume does not check the same order again. Responses with
     * no pending order are logged and dropped. Only pay-type responses are reported; errCode 0 is
     * success. The pending order is cleared in every case that gets past the first check.
     */
    public void onWechatPayResponse(BaseResp resp) {
        this.needCheckWechatPay = false;
        if (_processingOrderID.length() < 1) {
            Log.e(TAG, "onWechatPayResponse: no Processing order");
            return;
        }
        int type = resp.getType();
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);
            if (resp.errCode != 0) {
                paymentHandler.onPaymentFailure(_processingOrderID, _processingIapInfo.getProductID(), resp.errStr);
            } else {
                paymentHandler.onPaymentSuccess(_processingOrderID, _processingIapInfo.getProductID());
                long amountInCents = (long) (_processingIapInfo.getProductPrice() * 100.0f);
                submitPayAmount(amountInCents);
            }
        }
        _processingOrderID = "";
        _processingIapInfo = null;

    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted back to mAlipayHandler rather than handled on the worker thread.
     */
    private void processAliPay(JSONObject response) {
        final String orderInfo = response.getString("orderInfo");   // 订单信息

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_ALIPAY_PAY_FLAG;
                msg.obj = result;
                mAlipayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Storage key for the running total, in cents, of successful payments not yet accepted by
     * compliance.
     */
    private String KEY_UnSubmitOrderAmount = "KEY_UnSubmitOrderAmount";

    /**
     * Adds the new amount to the stored total, saves it and submits the whole total. The total is
     * reset to 0 only when submission succeeds. For example, if 600 is still pending after a
     * failed submit and a 300 payment arrives, 900 is submitted.
     */
    private void submitPayAmount(long amount) {
        long unSubmitOrderAmount = IFUserDefault.getInstance(context).getLongForKey(KEY_UnSubmitOrderAmount, 0);
        unSubmitOrderAmount += amount;
        IFUserDefault.getInstance(context).setLongForKey(KEY_UnSubmitOrderAmount, (int) unSubmitOrderAmount);
        int amountInCents = (int) unSubmitOrderAmount;
        TapTapCompliance.submitPayment(amountInCents, new TapTapCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                IFUserDefault.getInstance(context).setLongForKey(KEY_UnSubmitOrderAmount, 0);
            }

            @Override
            public void onFail(TapTapException exception) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Runs on the UI thread and caches the content root on first use. A new indicator is inflated
     * and added on every call, and indicatorView keeps only the latest one. The progress bar spins
     * a full turn around its center every 1200 ms, repeating without end.
     */
    public void showIndicatorView() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (androidRootView == null) {
                    androidRootView = context.findViewById(android.R.id.content);
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                indicatorView = inflater.inflate(R.layout.activity_indicator, null);
                androidRootView.addView(indicatorView);

                View progressBar = indicatorView.findViewById(R.id.progressBar);
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1200);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setRepeatCount(Animation.INFINITE);
                progressBar.setAnimation(rotate);
            }
        });
    }

    /**
     * Guarded by the null check and cleared afterwards, so extra calls do nothing.
     */
    public void removeIndicatorView() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (indicatorView != null) {
                    indicatorView.findViewById(R.id.progressBar).clearAnimation();
                    androidRootView.removeView(indicatorView);
                    indicatorView = null;
                }
            }
        });
    }

    //------------------------------------ActivityLifecycleAdapter---------------------------------
    @Override
    public void onResume() {
        // Runs when the activity returns while a WeChat request still has no SDK response, and
        // asks IFPayManager for the result. Success settles and clears the order. Failure reports
        // a user cancel but leaves the order recorded, so a late onWechatPayResponse can still
        // settle it.
        if (this.needCheckWechatPay) {
            this.needCheckWechatPay = false;
            IFPayManager.getInstance().checkWechatPayResult(new IFPayManager.WechatCheckHandler() {
                @Override
                public void onSuccess() {
                    paymentHandler.onPaymentSuccess(_processingOrderID, _processingIapInfo.getProductID());
                    long amountInCents = (long) (_processingIapInfo.getProductPrice() * 100.0f);
                    submitPayAmount(amountInCents);
                    _processingOrderID = "";
                    _processingIapInfo = null;
                }

                @Override
                public void onFailure() {
                    paymentHandler.onPaymentFailure(_processingOrderID, _processingIapInfo.getProductID(), "用户取消!");
                }
            });
        }
    }

    @Override
    public void onPause() {

    }

    //---------------------------------------------taptap合规回调接口---------------
    @Override
    public void onComplianceResult(int code, Map<String, ?> extra) {
        // Code 1200 shows the generic error dialog on the UI thread, and confirming it ends the
        // process. All other codes are ignored.
        switch (code) {
            // 1000 and 1001 ask the user to log in again
            case 1000:
            case 1001:
                TaptapLoginDialog.showDialog(context);
                break;
            case 1200:
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = context.getString(R.string.garlavel_unknow_error);
                        IFMessageDialog.showMessage(context, msg, new IFMessageDialogListener() {
                            @Override
                            public void onConfirm() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Starts the TapTap update flow; a cancel is ignored.
     */
    public void gotoUpdate() {
        TapTapUpdate.updateGame(context, new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
            }
        });
    }

    public static void agreedPrivacyPolicy(Activity activity) {

    }
}
