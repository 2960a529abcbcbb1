/*
 * Static entry points that the host activity calls from its lifecycle callbacks. onCreate stores
 * the activity and initializes AdsManager and GarlaVelSDK; most other callbacks only forward to
 * the ActivityLifecycleManager singleton. onResume reads the shared mResumeFLag to choose between
 * handing the flag to GarlaVelSDK and showing a resume interstitial, then schedules a reset of the
 * flag. onCreate must run before showExit, which finishes the stored activity.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garlavel.dialog.IFExitListener;
import com.garlavel.lifecycle.ActivityLifecycleManager;
import com.garlavel.pay.IFPayManager;

public class SDKLauncher {
	private static Activity mActivity;

	private static final int RESUME_NORMAL = 0;
	static final int RESUME_MARKET = 1;
	static final int RESUME_PURCHASE = 2;
	static final int RESUME_WEIBO = 3;
	static final int RESUME_QQ = 4;
	private static final int RESUME_ADS = 5;
	/**
	 * Read by onResume and put back to RESUME_NORMAL by handler one second after each resume;
	 * while it holds any other value, no resume interstitial is shown.
	 */
	public static int mResumeFLag = RESUME_NORMAL;

	public static void onApplicationCreate(Context context){
	}
	// ----------------------------------------------------------------------
	public static void onCreate(Activity actvity) {
		mActivity = actvity;
		AdsManager.instance().init(mActivity);
		GarlaVelSDK.instance().init(mActivity);
	}
	

	/**
	 * restore resume normal flag
	 */
	private static Handler handler = new Handler(){
		public void handleMessage(Message message){
			super.handleMessage(message);
			// Any message resets the flag, whatever its what value.
			mResumeFLag = RESUME_NORMAL;
		}
	};
	
	public static void onResume() {
		ActivityLifecycleManager.getInstance().onResume();
		
		// Weibo and QQ resumes go only to GarlaVelSDK and never show an ad.
		if (mResumeFLag == RESUME_WEIBO) {
			GarlaVelSDK.instance().resusmeResult(mResumeFLag);
		}else if (mResumeFLag == RESUME_QQ) {
			GarlaVelSDK.instance().resusmeResult(mResumeFLag);
		}else if (!InAppBillingManager.instance().isNoAds){//remove ads

			// Example: a flag of RESUME_PURCHASE (2) passes the isNoAds check but fails here, so
			// no ad is shown.
			if (mResumeFLag == RESUME_NORMAL) {
				AdsManager.instance().showResumeInterstitialAds();
			}
			
		}
		
		// The flag therefore stays set for 1000 ms after this resume before the handler clears it.
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	public static void onPause() {
		ActivityLifecycleManager.getInstance().onPause();
	}

	public static void onStart() {
		ActivityLifecycleManager.getInstance().onStart();
	}

	public static void onStop() {
		ActivityLifecycleManager.getInstance().onStop();
	}

	public static void onDestroy() {
		ActivityLifecycleManager.getInstance().onDestroy();
	}

	public static void setDebug(boolean isDebug) {
	}

	// ----------------------------------------------------------------------

	public static void showExit() {
		IFPayManager.getInstance().exitGame(new IFExitListener() {
			
			@Override
			public void onExit() {
				// mActivity is assigned only in onCreate, so that call must come first.
				mActivity.finish();//exit app
			}
			
			@Override
			public void onCancel() {
			}
		});
	}

}
