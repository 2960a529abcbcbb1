/*
 * Drives payments end to end. startGame shows the TapTap login dialog, and purchaseInApp opens a
 * pay-type dialog with WeChat at position 0 and Alipay at 1. Results arrive as HandleIABPositive
 * or HandleIABNegative messages to Unity and as requests to the fake server. Requests run on
 * unnamed threads and post their results to the main looper, so settle keeps joining those threads
 * and idling the Robolectric looper until both are quiet. Assertions also read the compliance
 * checks and submitted amounts on TapTapCompliance, order queries and retries, and the noads flag
 * kept in the activity preferences.
 */
package com.garlavel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.alipay.sdk.app.PayTask;
import com.garlavel.HostTestBase;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.libmediation.SDKLauncher;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PurchaseTest extends HostTestBase {
    private static final String NOADS = "com.garlavel.noads", COINS = "com.garlavel.coins.small";
    /**
     * Positions of the pay types in the pay dialog's item list, passed to clickOnItem.
     */
    private static final int WECHAT = 0, ALIPAY = 1;

    /** Runs the main looper until no background request is left and nothing is due. */
    private void settle() throws Exception {
        // Repeats until no request thread is alive and the looper is idle, because a finished
        // request can post main-thread work that starts another request. After 10 s it stops
        // without failing.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.nanoTime() + 10_000_000_000L;
        do {
            looper.idle();
        } while ((joinRequests() || !looper.isIdle()) && System.nanoTime() < deadline);
    }

    private boolean joinRequests() throws Exception {
        boolean any = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Java names a thread started without a name "Thread-N", so this picks up request
            // threads. Each is joined for up to 10 s, and finding any live one makes settle run
            // another pass.
            if (t.getName().startsWith("Thread-")) {
                t.join(10000);
                any = true;
            }
        }
        return any;
    }

    private int count(String method) {
        return Collections.frequency(unityMethods(), method);
    }

    private List<Map<String, String>> events(String name) {
        return server.requests("garlavel/event").stream().filter(r -> name.equals(r.get("event"))).collect(Collectors.toList());
    }

    private List<String> logs(String tag) {
        // Messages the library test doubles logged under this tag.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private AlertDialog payDialog(String product) throws Exception {
        InAppBillingManager.instance().purchaseInApp(product);
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Buys with the pay type at that list position; paid: the order and Alipay answer paid. */
    private void buy(String product, int type, boolean paid) throws Exception {
        if (paid) {
            // With paid false the order stays unpaid on the server. Only Alipay takes a preset
            // result; a WeChat payment is answered through onWechatPayResponse or the on-resume
            // order check.
            server.markNextOrderPaid();
            if (type == ALIPAY) {
                PayTask.setNextResultStatus("9000");
            }
        }
        shadowOf(payDialog(product)).clickOnItem(type);
        settle();
    }

    private void clickLogin() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.garlavel_btn_taptap_login).performClick();
        settle();
    }

    private CharSequence message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    private void installWechat() {
        PackageInfo info = new PackageInfo();
        // Registering com.tencent.mm makes WeChat appear installed. Until then a WeChat purchase
        // fails without sending any request.
        info.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void billingSetup() throws Exception {
        // startGame reads these meta-data values: the logs show the TapTap init with the client id
        // and registerApp with the WeChat app id.
        setMetaData("taptap_client_id", "tapid");
        setMetaData("wechat_app_id", "wxid");
        // A noads flag already in the preferences is loaded into isNoAds when billing is set up.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("noads", true).commit();
        startGame();
        assertTrue(InAppBillingManager.instance().isNoAds);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaptapLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("init: clientId = tapid"), logs("TapTapSdk"));
        assertEquals(Arrays.asList("registerApp: wxid"), logs("WXApiImpl"));
    }

    @Test
    public void channelLogin() throws Exception {
        startGame();
        Dialog first = ShadowDialog.getLatestDialog();
        // The first login is cancelled, so a new login dialog replaces the first one and stays
        // showing.
        TapTapLogin.cancelNextLogin();
        clickLogin();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The second login succeeds: one launch event is sent and compliance starts up with the
        // account's openId.
        clickLogin();
        assertEquals(1, events("launch").size());
        assertTrue(GarlaVelSDK.instance().checkChannelLoginStatus());
        String openId = TapTapLogin.getCurrentTapAccount().getOpenId();
        assertEquals(Arrays.asList("startup: userId = " + openId), logs("TapTapCompliance"));
        TapTapLogin.logout();
        // After a logout, with the next login set to fail, the check reports false and an alert
        // with garlavel_unknow_error appears; no second launch event is sent.
        TapTapLogin.failNextLogin("offline");
        assertFalse(GarlaVelSDK.instance().checkChannelLoginStatus());
        settle();
        assertEquals(app.getString(R.string.garlavel_unknow_error), message());
        assertEquals(1, events("launch").size());
    }

    // purchase (Alipay) and its mistakes
    @Test
    public void alipayPurchase() throws Exception {
        startGame();
        // An unpaid Alipay purchase ends negative after a compliance check for an amount of 100
        // and a paysign request with channel alipay.
        buy(COINS, ALIPAY, false);
        assertEquals(1, count("HandleIABNegative"));
        assertTrue(logs("TapTapCompliance").contains("checkPaymentLimit: amount = 100"));
        assertEquals("alipay", server.requests("garlavel/paysign").get(0).get("channel"));
        // A paid NOADS purchase sets the noads preference, sends a purchase event with the order
        // id, a tf of 600 and the product code, and submits 600 to compliance.
        buy(NOADS, ALIPAY, true);
        assertEquals(NOADS, waitForUnity("HandleIABPositive").getString("msg"));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("noads", false));
        Map<String, String> event = events("purchase").get(0);
        assertEquals(Arrays.asList(server.lastOrderId(), "600", NOADS), Arrays.asList(event.get("oid"), event.get("tf"), event.get("pc")));
        assertEquals(Arrays.asList(600L), TapTapCompliance.getSubmittedAmounts());
        // An unknown product, a refused compliance check and the negative button of the pay dialog
        // each add one negative callback: 1 + 3 = 4, while the positive count stays at 1.
        InAppBillingManager.instance().purchaseInApp("unknown");
        TapTapCompliance.refuseNextPaymentCheck("refused");
        payDialog(COINS);
        payDialog(COINS).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(4, count("HandleIABNegative"));
        assertEquals(1, count("HandleIABPositive"));
    }

    @Test
    public void wechatPurchase() throws Exception {
        startGame();
        buy(COINS, WECHAT, false);
        assertEquals(1, count("HandleIABNegative"));
        assertNull(WXApiImpl.lastRequest);
        installWechat();
        buy(COINS, WECHAT, false);
        // The WeChat request carries a prepay id built by the fake server as "prepay" plus the
        // order id.
        assertEquals("prepay" + server.lastOrderId(), ((PayReq) WXApiImpl.lastRequest).prepayId);
        // onResume triggers the order check, which finds the order unpaid and reports a second
        // negative callback.
        SDKLauncher.onResume();
        settle();
        assertEquals(2, count("HandleIABNegative"));
        buy(COINS, WECHAT, true);
        for (int i = 0; i < 2; i++) { // the second answer finds no order
            // Each pay response is a pay-by-WeChat command; only one grant follows, and 100 is
            // submitted once.
            IFChannelPayManager.getInstance().onWechatPayResponse(new BaseResp() {
                public int getType() {
                    return ConstantsAPI.COMMAND_PAY_BY_WX;
                }
            });
        }
        settle();
        assertEquals(COINS, waitForUnity("HandleIABPositive").getString("msg"));
        assertEquals(Arrays.asList(100L), TapTapCompliance.getSubmittedAmounts());
    }

    @Test
    public void complianceResults() throws Exception {
        startGame();
        for (int code : new int[]{1000, 1001}) {
            Dialog before = ShadowDialog.getLatestDialog();
            // Codes 1000 and 1001 each replace the dialog with a new TaptapLoginDialog, while 1200
            // ends in the unknown-error alert.
            TapTapCompliance.answerCompliance(code);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog() instanceof TaptapLoginDialog);
        }
        TapTapCompliance.answerCompliance(1200);
        settle();
        assertEquals(app.getString(R.string.garlavel_unknow_error), message());
    }

    // the pay record grants an order once: the on-resume check and the order query both answer it
    @Test
    public void payRecordGrantsOnce() throws Exception {
        startGame();
        installWechat();
        buy(COINS, WECHAT, true);
        // Here the paid WeChat order is answered by the resume check alone: one order query, one
        // grant and one submitted amount of 100.
        SDKLauncher.onResume();
        settle();
        assertEquals(1, server.requests("garlavel/order").size());
        assertEquals(1, count("HandleIABPositive"));
        assertEquals(Arrays.asList(100L), TapTapCompliance.getSubmittedAmounts());
    }

    // result 2: one re-query after 3 s, then no more; each payment may retry once
    @Test
    public void pendingOrderRetriedOnce() throws Exception {
        startGame();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The server answers result 2 to the order queries, so the query is scheduled again
        // exactly 3000 ms later.
        server.answerPending(2);
        buy(COINS, ALIPAY, true);
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 3000), looper.getNextScheduledTaskTime());
        looper.idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(2, server.requests("garlavel/order").size());
        // After that one retry nothing is scheduled, and the payment ends with no callback at all.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        assertEquals(0, count("HandleIABPositive") + count("HandleIABNegative"));
        // With the next answer set to 1, the second payment takes a query and a retry (4 order
        // requests in total) and ends with the only positive callback.
        server.answerPending(1);
        buy(COINS, ALIPAY, true);
        looper.idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(4, server.requests("garlavel/order").size());
        assertEquals(1, count("HandleIABPositive"));
    }

    // no-ads: the purchase event on first delivery only; the flag survives a new billing setup
    @Test
    public void noAdsEventOnce() throws Exception {
        startGame();
        // Both paid NOADS purchases are delivered to Unity, but only the first sends a purchase
        // event.
        buy(NOADS, ALIPAY, true);
        buy(NOADS, ALIPAY, true);
        assertEquals(2, count("HandleIABPositive"));
        assertEquals(1, events("purchase").size());
        InAppBillingManager.instance().isNoAds = false;
        // Setting billing up again reloads isNoAds from the stored preference, so it is true even
        // after being cleared.
        InAppBillingManager.instance().unitySetupBilling(activity, "");
        assertTrue(InAppBillingManager.instance().isNoAds);
    }
}
