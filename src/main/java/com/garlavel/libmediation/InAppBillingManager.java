/*
 * Connects in-app purchases and CD-key redemption between the Unity side and IFPayManager.
 * unitySetupBilling loads the cached no-ads flag, starts the pay SDK with this object as its
 * IFPayListener, and stores the Activity. purchaseInApp, restorePurchase and consumeOrder then
 * call into IFPayManager. Results return through the listener methods, which keep the last order
 * and product ids, save the no-ads flag in the Activity's preferences, send attribution events and
 * forward outcomes to Unity. verifyCDKey checks the network and the key before redeeming, and both
 * redemption outcomes reach Unity as JSON.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlavel.attribution.IFAttributionManager;
import com.garlavel.config.model.IFIapInfo;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.pay.IFPayManager;
import com.garlavel.pay.handler.IFPayListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class InAppBillingManager implements IFPayListener {
	static private InAppBillingManager mSigleInstance;
	private Activity mActivity;
	/**
	 * Loaded from the "noads" preference and set to true by any purchase whose sku contains
	 * "noads" or "removeads"; no code shown sets it back to false.
	 */
	public boolean isNoAds = false;
	private List<GarlaVelSku> iFSkusList = new ArrayList<>();
	private boolean mIsBillingSetuped;
	/**
	 * Comma-separated order ids from the last successful purchase, matched by position with
	 * mLastProductId.
	 */
	private String mLastOrderId = "";
	private String mLastProductId = "";

	public static final int MANAGED = 0;
	public static final int UNMANAGED = 1;
	/**
	 * Purchase types; logProductInfo treats any type greater than SUBS as a direct log that needs
	 * no stored order.
	 */
	public static final int SUBS = 2;

	//设置内购管理类为单例模式
	private InAppBillingManager() {}
	public static InAppBillingManager instance() {
		if (mSigleInstance == null) {
			synchronized (InAppBillingManager.class) {
				if (mSigleInstance == null) {
					mSigleInstance = new InAppBillingManager();
				}
			}
		}
		return mSigleInstance;
	}

	//Unity调用安卓的初始化方法
	public void unitySetupBilling(final Activity unityActivity, String pubKey){
		SharedPreferences pref = unityActivity.getPreferences(Context.MODE_PRIVATE);
		isNoAds = pref.getBoolean("noads", false);

		// runOnUiThread runs the Runnable at once when called on the UI thread and queues it
		// otherwise, so initSdk may run before or after setup stores mActivity.
		unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IFPayManager.initSdk(unityActivity,InAppBillingManager.this,false);
			}
		});

		setup(unityActivity, null);

		return;
	}

	//默认初始化
    public void setup(Activity activity, String[] skuArrary) {
		mActivity = activity;
    }

    //Unity调用支付的方法，product是道具ID
    public void purchaseInApp(String product){
		// The resume flag is set before pay is called, so it is already in place when the purchase
		// screen returns.
		SDKLauncher.mResumeFLag = SDKLauncher.RESUME_PURCHASE;
		IFPayManager.getInstance().pay(product);
		return;
    }

	//手动清除， 有些商品是手动清除
    public void consumeOrder() {
		if(mLastOrderId != null && !mLastOrderId.isEmpty() ) {
			// One purchase can cover several orders; e.g. "o1,o2" leads to two reportOrderComplete
			// calls.
			String[] orderIDs = mLastOrderId.split(",");
			for(int i = 0; i < orderIDs.length; i++) {
				IFPayManager.getInstance().reportOrderComplete(orderIDs[i]);
			}

		}
		return;
    }

    public void logProductInfo(int type, String productId, String base64EncryptedKey) {
		// Types above SUBS are logged with an empty order id and do not need a stored purchase.
		if(type > SUBS) {
			IFPayManager.getInstance().doLogEvent(type,productId,"",base64EncryptedKey);
			return;
		}

		//先判断productId是否为空 为空就不要取值
		if(mLastOrderId.length() < 1 || mLastProductId.length() < 1 ) {
			return;
		}

		// The two lists are paired by position: products "p1,p2" and orders "o1,o2" with productId
		// "p2" give index 1 and log "p2" with "o2".
		List<String> lastOrders = Arrays.asList(mLastOrderId.split(","));
		List<String> lastProducts = Arrays.asList(mLastProductId.split(","));
		// productId must be in the stored list; otherwise indexOf returns -1 and get throws
		// IndexOutOfBoundsException.
		int idIndex =	lastProducts.indexOf(productId);
		IFPayManager.getInstance().doLogEvent(type,lastProducts.get(idIndex),lastOrders.get(idIndex),base64EncryptedKey);
		return;
    }

	//查询历史订单
    public void queryHistoryOrders() {
		return;
    }

	//恢复购买
    public void restorePurchase() {
		IFPayManager.getInstance().checkPay();
		return;
    }


	//主动查询购买
    public void queryPurchase() {

		return;
    }

	//此方法为底层库回调请求购买的结果
	@Override
	public void onPayResult(int nCode,String skuId, String orderId, boolean isFirstTime) {
		// Code 10 passes this flag to Unity as "yes" or "no".
		String bFirstTime = isFirstTime ? "yes" : "no";
		switch(nCode){
			case 10:
				mLastOrderId = orderId;
				mLastProductId = skuId;
				Android2Unity.instance().callUnity3D("HandleIABPositive", skuId, bFirstTime);

				//如果是多商品就拆分判断
				String[] allSkus = skuId.split(",");
				boolean shouldReport = false;
				for (int i = 0; i < allSkus.length; i++) {
					String sigleSkuId = allSkus[i];

					if (sigleSkuId.contains("noads") || sigleSkuId.contains("removeads")){
						isNoAds = true;
						SharedPreferences pref = mActivity.getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = pref.edit();
						// Read before the write, so a no-ads sku is reported only the first time
						// it is saved, and a repeat purchase is not sent to attribution again.
						shouldReport = !pref.getBoolean("noads", false);
						ed.putBoolean("noads", true);
						ed.apply();
					} else {
						shouldReport = true;
					}

					if (shouldReport){
						String productName = "";
						String productPrice = "";
						IFIapInfo iapInfo =  IFPayManager.getInstance().getIapInfo(sigleSkuId);
						if (iapInfo != null ){
							productName = iapInfo.getProductName();
							// The price is scaled by 100 and truncated, e.g. 6.0 gives "600" and
							// 0.999 gives "99".
							float iapPrice = iapInfo.getProductPrice() * 100;

							int iapProductPrice = (int)iapPrice;
							String iapPriceStr = Integer.toString(iapProductPrice);

							// The full orderId and skuId strings are sent, with the name and price
							// of the single sku in this loop step; skus with no IapInfo are not
							// reported.
							IFAttributionManager.getInstance(mActivity.getApplicationContext()).sendPurchaseEvent(orderId, iapPriceStr, skuId, productName);
						}
					}
				}

				break;
			case 11:
				// isFirstTime chooses between the restore-failed call and the plain negative call
				// to Unity.
				if (isFirstTime) {
					Android2Unity.instance().callUnity3DRestoreFailed("HandleIABNegative");
				} else {
					Android2Unity.instance().callUnity3D("HandleIABNegative");
				}
				break;
			case 12:
				// Restored items are always reported as first-time and do not update the stored
				// order ids or send attribution.
				Android2Unity.instance().callUnity3D("HandleIABPositive", skuId, "yes");
				if(skuId.contains("noads") || skuId.contains("removeads")){
					isNoAds = true;
					SharedPreferences pref = mActivity.getPreferences(Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = pref.edit();
					ed.putBoolean("noads", true);
					ed.apply();
				}
				break;
		}

		return;
	}

	// 获取实名认证信息
	@Override
	public void onGetRealNameInfoFailed() {
		return;
	}

	@Override
	public void onGetRealNameInfoSucceed(boolean isAuthUser,int adultIndex) {
		return;
	}

	//验证CDKey
	public void verifyCDKey(String cdKey) {
		// The network is checked first, so an empty key on a device with no connection is reported
		// as 6001, not 9000.
		if(!checkNet(mActivity)) {
			onVerifyFailed(cdKey, 6001);
			return;
		}

		if(cdKey == null || cdKey.isEmpty()) {
			onVerifyFailed(cdKey, 9000);
			return;
		}

		IFPayManager.getInstance().useRedemptionCode(cdKey);
	}

    public boolean checkNet(Context cx) {
		boolean isMobile = isMobileConnection(cx);
		boolean isWifi = isWIFIConnection(cx);

		// Only mobile and Wi-Fi networks count; any other connection type makes this false.
		return isMobile || isWifi;
    }

	public boolean isMobileConnection(Context cx) {
		ConnectivityManager connectManager = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (mobNetInfo != null && mobNetInfo.isConnected());
	}

	public boolean isWIFIConnection(Context cx) {
		ConnectivityManager connectManager = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (wifiNetInfo != null && wifiNetInfo.isConnected());
	}

	@Override
	public void onRedemptionSuccess(String cdKey,String desc) {
		onVerifySuccess(cdKey,desc);
		return;
	}

	@Override
	public void onRedemptionFailed(String cdKey,int errorCode) {
		onVerifyFailed(cdKey,errorCode);
        return;
	}

	public void onVerifySuccess(String cdkey, String type) {
		try {
			JSONObject object = new JSONObject();
			// desc must be a JSON object string; anything else throws here, and the catch logs it
			// without notifying Unity.
			JSONObject cdkey_type = new JSONObject(type);
			object.put("cdkey", cdkey);
			object.put("type", cdkey_type);

			Android2Unity.instance().callUnity3D("HandleCDKEYSuccess", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void onVerifyFailed(String cdkey, int status) {
		try {
			JSONObject object = new JSONObject();
			object.put("cdkey", cdkey);
			object.put("errorCode", status);

			Android2Unity.instance().callUnity3D("HandleCDKeyFailed", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return;
	}

	/**
	 * Linear search over iFSkusList by exact sku string; returns null when there is no match.
	 */
	private GarlaVelSku getGarlaVelSku(String sku) {
    	for (GarlaVelSku garlaVelSku : iFSkusList) {
    		if (garlaVelSku.mSku.equals(sku)) {
    			return garlaVelSku;
			}
		}

    	return null;
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to the enclosing manager; mType
	 * holds one of MANAGED, UNMANAGED or SUBS.
	 */
	class GarlaVelSku {
		public String mSku;
		public int mType;

		public GarlaVelSku(String sku, int type) {
			mSku = sku;
			mType = type;
		}
	}
}
