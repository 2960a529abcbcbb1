/*
 * Singleton facade that the Unity side calls for platform features: store and update links, social
 * pages, analytics events, server time, CD-key checks, vibration, album saving, e-mail and exit.
 * init must run first, because it stores the Activity that nearly every method uses and starts the
 * analytics session and the remote config fetch. Results that arrive later go back to Unity
 * through Android2Unity.callUnity3D under handler names such as HandleTimeResult. External
 * launches set SDKLauncher.mResumeFLag, and followWeibo and joinQQGroup also stamp intentTimeFlag,
 * which resusmeResult later compares with the current time.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import com.garlavel.IFBaseUtil;
import com.garlavel.IFUtil;
import com.garlavel.album.IFAlbumManager;
import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFForceUpdateManager;
import com.garlavel.config.IFTimeUtil;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.libmediation.analytics.IFAnalytics;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.lifecycle.IAlbumListener;
import com.garlavel.pay.IFChannelPayManager;
import com.garlavel.pay.IFPayManager;

public class GarlaVelSDK {
    private static GarlaVelSDK mSigleInstance;
    /**
     * Seconds since the epoch at which followWeibo or joinQQGroup last tried a launch; it stays 0
     * until one of them runs.
     */
    private long intentTimeFlag = 0;
    private Activity mActivity;
    private static String KEY_WEIBO_UID = "weibo_user_id";
    private static String KEY_QQ_GROUP = "qq_group_key";

    //Page ID of facebook
    private static String FACEBOOK_PAGE_ID = "100000000000001";
    /**
     * Built once when the class loads, so changing FACEBOOK_PAGE_ID afterwards does not change
     * this URL.
     */
    private static String FACEBOOK_URL = "https://www.facebook.com/"+FACEBOOK_PAGE_ID;

    private GarlaVelSDK(){

    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static GarlaVelSDK instance() {
        if (mSigleInstance == null) {
            synchronized (GarlaVelSDK.class) {
                if (mSigleInstance == null) {
                    mSigleInstance = new GarlaVelSDK();
                }
            }
        }
        return mSigleInstance;
    }

    public void init(Activity activity) {
        // Stored without a null check; methods called before init, or after a null Activity is
        // passed here, dereference a null mActivity.
        mActivity = activity;

        IFAnalytics.getInstance().startSession(mActivity);
        IFConfigManager.getInstance().fetchConfig(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void oResume() {
    }

    public void setStorage(int loc) {
    }

    public void onPause() {
    }

    public void login() {
    }

    //Facebook
    public void logoutFacebook() {
    }

    public void bindFacebookAccount() {
    }

    public String getFBNickName() {
        return "";
    }

    public void adjustTrack(String event){
    }

    public String getDeviceUniqueNumber(){
        return "";
    }

    public void sendEvent(String event){
        // Sends only the event name; the second argument to sendEvent is always null here.
        IFAnalytics.getInstance().sendEvent(event, null);
    }

    public boolean isSocialAccount(){
        return false;
    }

    public void gotoUpdate() {
        IFChannelPayManager.getInstance().gotoUpdate();
    }

    public void intentToMarket() {
        // goToAppMarket catches the exceptions from its own channel logic, so the next line runs
        // unless its final TapTap web fallback also throws.
        IFBaseUtil.goToAppMarket(mActivity);

        // The flag is set after the launch call.
        SDKLauncher.mResumeFLag = SDKLauncher.RESUME_MARKET;
    }

    /**
     * RESUME_WEIBO and RESUME_QQ match the flags set by followWeibo and joinQQGroup; any other
     * result sends an empty conName.
     */
    public void resusmeResult(int result) {
        // Whole seconds, to match intentTimeFlag.
        long intentTime = System.currentTimeMillis()/1000;
        String conName = "";
        switch (result) {
            //outsite intent
            case SDKLauncher.RESUME_WEIBO: {
                conName = "weibo";
                break;
            }
            case SDKLauncher.RESUME_QQ: {
                conName = "qq";
                break;
            }
        }

        // Example: followWeibo stamps 1000 and the app resumes at 1003, so range is 3 and nothing
        // is sent; at 1006, range is 6 and Unity receives "weibo". With intentTimeFlag still 0,
        // range is the full epoch seconds, so the call is made.
        long range = intentTime-intentTimeFlag;
        if(range >=5) {
            Android2Unity.instance().callUnity3D("HandleResumeFromMarket", conName);
        }
    }


    public void getServerTime(){
        IFTimeUtil.fetchGarlaVelServerTime(mActivity, new IFTimeUtil.IFTimeFetchListener() {
            @Override
            public void onResponse(long timeInMilliSecond) {
                // A zero result is not forwarded, so Unity receives no HandleTimeResult call in
                // that case.
                if (timeInMilliSecond != 0)
                    Android2Unity.instance().callUnity3D("HandleTimeResult", String.valueOf(timeInMilliSecond));
            }
        });

    }

    public String getVersionName() {
        return IFUtil.getInstance().getVersion(mActivity);
    }

    //打开网页
    public void showWebsite(String type){
        Intent intent=new Intent(mActivity,PrivacyActivy.class);
        // The caller's type string is passed unchanged as the "url" extra to PrivacyActivy.
        intent.putExtra("url",type);

        mActivity.startActivity(intent);
    }

    public void verifyCDKey(String cdKey) {
        InAppBillingManager.instance().verifyCDKey(cdKey);
    }

    public boolean isForceUpdateVersion() {
        return IFForceUpdateManager.getInstance().isForceUpdateVersion();
    }

    public boolean hasNewVersion() {
        // Inverts the manager's check, so this returns true whenever the app is not reported as
        // the latest version.
        return !IFForceUpdateManager.getInstance().applicationIsLatestVersion();
    }

    public String getUpdateDescription() {
        return IFForceUpdateManager.getInstance().getUpdateMessage();
    }

    /**
     * Converts each byte to two lowercase hex digits. The mask 0xff turns signed bytes into 0–255,
     * and one-digit results get a leading zero, e.g. byte -1 gives "ff" and byte 10 gives "0a".
     */
    private String byte2hex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String part = Integer.toHexString(bytes[i] & 0xff);
            if (part.length() == 1) {
                hex = hex + "0" + part;
            } else {
                hex = hex + part;
            }
        }
        return hex;
    }

    public String getChannelName() {
        // Reads the same meta-data key that IFBaseUtil uses to choose the store.
        return IFUtil.getInstance().getMetaData(mActivity, IFBaseUtil.UMENG_CHANNEL);
    }

    public void saveData() {
    }

    public void setData(String key, String value) {
    }

    public String getData(String key) {
        return "";
    }

    public String getRemoteData(String key) {
        return "";
    }

    public void openCloudArchive(){
    }

    public String getArchiveId(){
        return "";
    }

    public String getYiFanBid(){
        return "";
    }

    public String getAppName(){
        return "";
    }

    public void followWeibo() {
        String uid = IFUtil.getInstance().getMetaData(mActivity, KEY_WEIBO_UID);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("sinaweibo://userinfo?uid=" + uid));

        try{
            // Stamped before the launch, so a failed attempt still updates the time that
            // resusmeResult measures against.
            intentTimeFlag = System.currentTimeMillis()/1000;

            mActivity.startActivity(intent);
            // Set only after startActivity returns; if the launch throws, the toast is shown and
            // the resume flag keeps its previous value.
            SDKLauncher.mResumeFLag = SDKLauncher.RESUME_WEIBO;
        } catch(Exception e){
            Toast.makeText(mActivity, "您未安装微博或安装的版本过低!", Toast.LENGTH_SHORT).show();
        }
    }

    public void joinQQGroup() {
        String uin = IFUtil.getInstance().getMetaData(mActivity, KEY_QQ_GROUP);
        Intent intent = new Intent();

        // The group key from meta-data is appended as the last parameter of the encoded link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + uin));
        try{
            intentTimeFlag = System.currentTimeMillis()/1000;

            mActivity.startActivity(intent);
            SDKLauncher.mResumeFLag = SDKLauncher.RESUME_QQ;
        } catch (Exception e) {
            Toast.makeText(mActivity, "您未安装QQ或安装的版本过低!", Toast.LENGTH_SHORT).show();
        }


    }

    public void intentToFacebookMainPage() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getFacebookPageURL()));
        mActivity.startActivity(i);
    }

    //获取网络行为配置的开关状态
    public boolean getSocialPageState() {
        // Reads the remote-config switch under the fixed key "key_social_page".
        return IFConfigManager.getInstance().getSwitchState("key_social_page");
    }

    public boolean getSwitchState(String swiName) {
        return IFConfigManager.getInstance().getSwitchState(swiName);
    }

    private String getFacebookPageURL() {
        return FACEBOOK_URL;
    }

    public boolean showRatting() {
        return getSwitchState("show_rating");
    }

    public boolean checkChannelLoginStatus() {
        return IFPayManager.getInstance().checkUserLoginStatus(true);
    }

    public void showExit() {
        // Only onExit finishes the stored Activity; cancelling leaves the game running.
        IFPayManager.getInstance().exitGame(new IFExitListener() {
            @Override
            public void onExit() {
                mActivity.finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void saveToAlbum(String url){
        // Success and failure both call the same Unity handler, with "true" or "false" as the
        // argument.
        IFAlbumManager.getInstance(mActivity).saveToAlbum(url, new IAlbumListener() {
            @Override
            public void onSucceed() {
                Android2Unity.instance().callUnity3D("HandleSaveToAlbumResult", "true");
            }

            @Override
            public void onFailed() {
                Android2Unity.instance().callUnity3D("HandleSaveToAlbumResult", "false");
            }
        });
    }

    public void triggerVibrator(int feedBackLevel){
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26 (Build.VERSION_CODES.O), so older devices and
        // devices without a vibrator get no vibration.
        if((vibrator.hasVibrator()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            int vibrationMilliSeconds = 0;
            // Levels 3, 2 and 1 map to 100, 70 and 50 ms; any other level returns without
            // vibrating.
            switch (feedBackLevel) {
                case 3 :{
                    vibrationMilliSeconds = 100;
                    break;
                }
                case 2:{
                    vibrationMilliSeconds = 70;
                    break;
                }
                case 1: {
                    vibrationMilliSeconds = 50;
                    break;
                }
                default:{
                    return;
                }
            }

            // The amplitude is 100 on the platform's 1–255 scale, so the strength is fixed and
            // only the duration changes with the level.
            VibrationEffect vibe = VibrationEffect.createOneShot(vibrationMilliSeconds, 100);
            vibrator.vibrate(vibe);
        }
    }

    public boolean isVibrationSupported(){
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        return ((vibrator.hasVibrator()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O));
    }


    public void commitdata() {
    }

    public void sendEmail() {
        Uri uri = Uri.parse("mailto:support@studio.example");

        Intent intent=new Intent(Intent.ACTION_SENDTO,uri);
        // getAppName returns "" here, so with channel c and version name v the subject is
        // "(c-vv)".
        StringBuilder sbSubject=new StringBuilder(getAppName());
        sbSubject.append('(').append(IFAnalytics.getInstance().getChannel()).append("-v").append(getVersionName()).append(')');
        intent.putExtra(Intent.EXTRA_SUBJECT,sbSubject.toString());

        // resolveActivity returns null when no app handles mailto:, which avoids a failed launch
        // and shows the toast instead.
        if(intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(Intent.createChooser(intent,""));
        } else {
            Toast.makeText(mActivity,"检测到您未安装邮件App，请安装后再试！",Toast.LENGTH_LONG).show();
        }
    }
}
