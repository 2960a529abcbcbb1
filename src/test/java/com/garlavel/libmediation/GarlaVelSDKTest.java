/*
 * Drives GarlaVelSDK, SDKLauncher and IFBaseUtil through the host: dialogs, store and social
 * routing, update and switch config served by the local game server, server time, web pages, album
 * saving, vibration, support mail and events. Installed packages and intent handlers are set up in
 * Robolectric's package manager by install and handles, started intents are read back one by one
 * with next, and back idles the looper for the time away before resuming the host and reading what
 * was reported to Unity.
 */
package com.garlavel.libmediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garlavel.HostTestBase;
import com.garlavel.IFBaseUtil;
import com.garlavel.config.IFConfigManager;
import com.taptap.sdk.update.TapTapUpdate;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

public class GarlaVelSDKTest extends HostTestBase {
    /**
     * Store details URI for this app's package, used both as an expected intent and as a handled
     * URI.
     */
    private static final String MARKET = "market://details?id=com.garlavel.pay";

    @Test
    public void exit() {
        startGame();
        // Both exit paths run the same check; the positive button finishes the activity, so a new
        // one is built and given to SDKLauncher before the next round.
        for (Runnable show : new Runnable[]{() -> sdk().showExit(), SDKLauncher::showExit}) {
            show.run();
            click(AlertDialog.BUTTON_NEGATIVE);
            assertFalse(activity.isFinishing());
            show.run();
            click(AlertDialog.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            SDKLauncher.onCreate(activity);
        }
    }

    @Test
    public void rateApp() {
        startGame();
        setMetaData(IFBaseUtil.UMENG_CHANNEL, "xiaomi");
        // With the channel's store app installed and handling the store URI, it is chosen even
        // though another store app handles the URI too.
        install("com.xiaomi.market", 1);
        handles(Intent.ACTION_VIEW, MARKET, "com.huawei.appmarket");
        handles(Intent.ACTION_VIEW, MARKET, "com.xiaomi.market");
        sdk().intentToMarket();
        assertEquals("com.xiaomi.market", next().getComponent().getPackageName());
        // The store launch leaves SDKLauncher.mResumeFLag at 1.
        assertEquals(1, SDKLauncher.mResumeFLag);
    }

    // market routes: web store, oppo (new, old, none), hykb/haoyou, honor and no channel to TapTap, TapTap's web page
    @Test
    public void marketRoutes() {
        setMetaData("hykb_gamecenter_id", "7");
        setMetaData("taptap_app_id", "9");
        // With no store app installed, no package is set and each channel gets a web page or the
        // TapTap URI built from taptap_app_id, a null channel included.
        assertEquals("null|https://app.mi.com/details?id=com.garlavel.pay", route("xiaomi"));
        assertEquals("null|https://www.oppomobile.com/", route("oppo"));
        assertEquals("null|https://www.3839.com/a/7.htm", route("haoyou"));
        assertEquals("null|taptap://taptap.com/app?app_id=9", route("honor"));
        assertEquals("null|taptap://taptap.com/app?app_id=9", route(null));
        // An installed store package takes over the store URI; with both installed, the second one
        // here wins.
        install("com.oppo.market", 84000);
        assertEquals("com.oppo.market|" + MARKET, route("oppo"));
        install("com.heytap.market", 84000);
        assertEquals("com.heytap.market|" + MARKET, route("oppo"));
        install("com.xmcy.hykb", 1);
        // With that app installed, the hykb channel gets a deep link built from
        // hykb_gamecenter_id.
        assertEquals("null|hykb://openTopic?type=gamedetail&gameId=7", route("hykb"));
        // From here a start needs a resolving activity, and the taptap channel ends on the web
        // page that the browser handler resolves.
        shadowOf(app).checkActivities(true);
        handles(Intent.ACTION_VIEW, "https://www.taptap.com/app/9", "browser");
        assertEquals("null|https://www.taptap.com/app/9", route("taptap"));
    }

    @Test
    public void weiboAndQQ() throws Exception {
        startGame();
        setMetaData("weibo_user_id", "42");
        sdk().followWeibo();
        assertEquals("sinaweibo://userinfo?uid=42", next().getDataString());
        // After five seconds away, resuming reports "weibo" to Unity as the return from the opened
        // page.
        assertEquals("weibo", back(5));
        sdk().joinQQGroup();
        assertTrue(next().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertEquals("qq", back(5));
        // With activity checks on and no handler for the QQ link, the join shows a toast instead
        // of starting anything.
        shadowOf(app).checkActivities(true);
        sdk().joinQQGroup();
        assertEquals("您未安装QQ或安装的版本过低!", ShadowToast.getTextOfLatestToast());
    }

    // the 5-second rule: a return within 5 s of the launch is not reported
    @Test
    public void quickReturnNotReported() throws Exception {
        startGame();
        sdk().followWeibo();
        // Four seconds is under the limit, so no return message reaches Unity at all.
        assertNull(back(4));
    }

    @Test
    public void serverTime() throws Exception {
        Calendar friday = Calendar.getInstance();
        friday.set(2024, Calendar.MARCH, 1, 20, 30);
        server.setClock(friday.getTimeInMillis());
        startGame();
        // The minor play-time check is false after startGame and true once the time fetched from
        // the server arrives.
        assertFalse(IFBaseUtil.isMinorPlayTime());
        sdk().getServerTime();
        // The server time reaches Unity as milliseconds in the msg field.
        assertEquals("" + friday.getTimeInMillis(), waitForUnity("HandleTimeResult").getString("msg"));
        assertTrue(IFBaseUtil.isMinorPlayTime());
    }

    @Test
    public void website() {
        startGame();
        sdk().showWebsite("https://example.com/privacy");
        Intent intent = next();
        assertEquals(PrivacyActivy.class.getName(), intent.getComponent().getClassName());
        // Building the page from the started intent loads the URL into a WebView, the content
        // view's first child.
        Activity page = Robolectric.buildActivity(PrivacyActivy.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void appInfo() {
        // Channel meta-data set before startGame is the name getChannelName returns.
        setMetaData(IFBaseUtil.UMENG_CHANNEL, "taptap");
        startGame();
        assertEquals("1.0.0", sdk().getVersionName());
        assertEquals("taptap", sdk().getChannelName());
    }

    @Test
    public void update() throws Exception {
        // Min 1.1.0 and latest 1.2.0 are both above the app's 1.0.0, so the update is forced and a
        // new version exists; gotoUpdate calls TapTapUpdate once.
        start(update("1.1.0", "1.2.0"));
        assertTrue(sdk().isForceUpdateVersion());
        assertTrue(sdk().hasNewVersion());
        assertEquals("1.1.0/1.2.0", sdk().getUpdateDescription());
        sdk().gotoUpdate();
        assertEquals(1, TapTapUpdate.getUpdateCount());
    }

    // version compare: no update part, equal with missing parts, a longer or suffixed version
    @Test
    public void versionCompare() throws Exception {
        start("{}");
        assertFalse(sdk().isForceUpdateVersion() || sdk().hasNewVersion());
        for (String[] c : new String[][]{{"1.0", "1.0.0.0", "false"}, {"1.0.0.1", "1.0.1-beta", "true"}}) {
            server.setConfig(update(c[0], c[1]));
            IFConfigManager.getInstance().fetchConfig(activity);
            // The refetch is awaited through the description, so the flags are read from the new
            // config.
            waitUntil(() -> sdk().getUpdateDescription().equals(c[0] + "/" + c[1]));
            boolean newer = Boolean.parseBoolean(c[2]);
            assertEquals(newer, sdk().isForceUpdateVersion());
            assertEquals(newer, sdk().hasNewVersion());
        }
    }

    @Test
    public void switches() throws Exception {
        start("{\"switches\":{\"show_rating\":true,\"key_social_page\":true}}");
        assertTrue(sdk().showRatting() && sdk().getSocialPageState());
        // A switch missing from the config reads false.
        assertFalse(sdk().getSwitchState("absent"));
    }

    @Test
    public void facebookPage() {
        startGame();
        sdk().intentToFacebookMainPage();
        assertEquals("https://www.facebook.com/100000000000001", next().getDataString());
    }

    @Test
    public void saveToAlbum() throws Exception {
        File file = new File(app.getCacheDir(), "pic.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        startGame();
        sdk().saveToAlbum("file://" + file.getPath());
        assertEquals("true", waitForUnity("HandleSaveToAlbumResult").getString("msg"));
        // Cleared so waitForUnity finds the second result instead of the first.
        UnityPlayer.messages.clear();
        sdk().saveToAlbum("/no/such.png");
        assertEquals("false", waitForUnity("HandleSaveToAlbumResult").getString("msg"));
    }

    @Test
    public void vibration() {
        startGame();
        assertTrue(sdk().isVibrationSupported());
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        for (int level = 1; level <= 3; level++) {
            sdk().triggerVibrator(level);
            // Levels 1 to 3 give 50, 70 and 100 ms; level 0 leaves the last reading at 100.
            assertEquals(new long[]{50, 70, 100}[level - 1], vibrator.getMilliseconds());
        }
        sdk().triggerVibrator(0);
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void supportEmail() {
        setMetaData(IFBaseUtil.UMENG_CHANNEL, "taptap");
        startGame();
        sdk().sendEmail();
        // With no mail handler nothing starts and a toast shows.
        assertNull(next());
        assertEquals("检测到您未安装邮件App，请安装后再试！", ShadowToast.getTextOfLatestToast());
        handles(Intent.ACTION_SENDTO, "mailto:support@studio.example", "mail");
        sdk().sendEmail();
        Intent chooser = next();
        // With a handler, the mail intent goes inside a chooser, and its subject holds channel and
        // version.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("(taptap-v1.0.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sendEvent() throws Exception {
        startGame();
        sdk().sendEvent("level_up");
        // Passes once the server has recorded a garlavel/event request whose event is level_up.
        waitUntil(() -> server.requests("garlavel/event").stream().anyMatch(r -> "level_up".equals(r.get("event"))));
    }

    private GarlaVelSDK sdk() {
        return GarlaVelSDK.instance();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void idle(int seconds) {
        // Moves the main looper's clock forward, running the tasks due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int button) {
        // Idling before lets the dialog appear, and idling after runs what the click posted.
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    private void start(String config) throws Exception {
        server.setConfig(config);
        startGame();
        waitUntil(() -> IFConfigManager.getInstance().isConfigPrepared());
    }

    private String update(String min, String latest) {
        // The message reuses both arguments as min/latest, which is what getUpdateDescription
        // returns.
        return String.format("{\"update\":{\"min_version\":\"%s\",\"latest_version\":\"%s\",\"message\":\"%1$s/%2$s\"}}", min, latest);
    }

    private void install(String pkg, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void handles(String action, String uri, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // Makes this package's activity resolve an intent with this action and URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(uri)), info);
    }

    private String route(String channel) {
        setMetaData(IFBaseUtil.UMENG_CHANNEL, channel);
        IFBaseUtil.goToAppMarket(activity);
        Intent intent = next();
        // Package and data of the started intent, the package reading "null" when none is set.
        return intent.getPackage() + "|" + intent.getData();
    }

    // returns to the game after the seconds given; the last HandleResumeFromMarket message
    private String back(int seconds) throws Exception {
        idle(seconds);
        // The extra second of idling runs what onResume posted.
        SDKLauncher.onResume();
        idle(1);
        String msg = null;
        // A copy is walked, and the last matching message wins; null when none arrived.
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            msg = m[1].equals("HandleResumeFromMarket") ? new JSONObject(m[2]).getString("msg") : msg;
        }
        return msg;
    }
}
