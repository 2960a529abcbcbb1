/*
 * Tests the InAppBillingManager restore, consume and pay-log flows, and the GarlaVelSDK CD-key
 * check, against the fake server of HostTestBase. Each billing test first logs in through the
 * TapTap button on the login dialog. Purchases go through buy, which picks item 1 of the pay
 * dialog, waits for a new Unity callback and returns the server's latest order id. Results are
 * read from recorded server requests (garlavel/orderuse, paylog/log, paycode/use) and from
 * messages sent to UnityPlayer.
 */
package com.garlavel.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.sdk.app.PayTask;
import com.garlavel.HostTestBase;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.InAppBillingManager;
import com.taptap.sdk.login.TapTapLogin;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OrderServiceTest extends HostTestBase {
    private static final String NOADS = "com.garlavel.noads", SMALL = "com.garlavel.coins.small", LARGE = "com.garlavel.coins.large";
    /**
     * Assigned by login, so each test that uses billing calls login first.
     */
    private InAppBillingManager billing;

    @Test
    public void restore() throws Exception {
        login();
        // With no purchases, restore reports through HandleIABNegative with isRestore "true".
        billing.restorePurchase();
        assertEquals("true", waitForUnity("HandleIABNegative").getString("isRestore"));
        // Unanswered purchases: the server holds the orders paid but PayTask returns no paid
        // status, so each purchase ends negative and the orders are left for restore to find.
        buy(SMALL, false);
        buy(LARGE, false);
        // Clearing the messages makes the wait and the count below see only the second restore.
        UnityPlayer.messages.clear();
        billing.restorePurchase();
        JSONObject restored = waitForUnity("HandleIABPositive");
        // Both products come in one message, joined by a comma in purchase order, and the count of
        // 1 shows it was a single callback.
        assertEquals(SMALL + "," + LARGE, restored.getString("msg"));
        assertEquals("yes", restored.getString("freeRestore"));
        assertEquals(1, count("HandleIABPositive"));
    }

    @Test
    public void consume() throws Exception {
        login();
        String order = buy(NOADS, true);
        billing.consumeOrder();
        // Consume sends the answered NOADS order to garlavel/orderuse as its requestId.
        assertEquals(Arrays.asList(order), usedIds(1));
    }

    @Test
    public void payLog() throws Exception {
        login();
        String order = buy(SMALL, true);
        billing.logProductInfo(InAppBillingManager.MANAGED, SMALL, "k");
        Map<String, String> log = payLog(1);
        assertEquals(order, log.get("oid"));
        assertEquals("k", log.get("log"));
        // The log request carries the order id of the SMALL purchase, the key under "log" and a tf
        // of "100".
        assertEquals("100", log.get("tf"));
    }

    @Test
    public void cdKey() throws Exception {
        startGame();
        // Registers GIFT on the fake server with a payload of gold 100, which comes back under
        // "type" in the success data.
        server.registerCode("GIFT", "{\"gold\":100}");
        GarlaVelSDK.instance().verifyCDKey("GIFT");
        JSONObject data = waitForUnity("HandleCDKEYSuccess").getJSONObject("data");
        assertEquals("GIFT", data.getString("cdkey"));
        assertEquals(100, data.getJSONObject("type").getInt("gold"));
        // An unknown code and an empty code both fail with errorCode 9000, and the failure echoes
        // the code that was sent.
        assertEquals(9000, cdKeyFailure("WRONG"));
        assertEquals(9000, cdKeyFailure(""));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the mobile network disconnected, after which the next check fails with 6001.
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals(6001, cdKeyFailure("GIFT"));
        // Only two of the four checks reached paycode/use, so two failures were decided without a
        // request to the server.
        assertEquals(2, server.requests("paycode/use").size());
    }

    // A batch is stored as "o1,o2": consume reports each id and the log takes the product's
    // position. An order marked used here is reported again by a restore instead of granted.
    @Test
    public void batchedOrders() throws Exception {
        login();
        String o1 = buy(SMALL, false), o2 = buy(LARGE, false);
        // Restore collects o1 and o2 as one batch, which consume then reports id by id.
        billing.restorePurchase();
        waitForUnity("HandleIABPositive");
        billing.consumeOrder();
        // usedIds sorts the ids, so this comparison relies on the server issuing order ids that
        // sort in the order they were created.
        assertEquals(Arrays.asList(o1, o2), usedIds(2));
        billing.logProductInfo(InAppBillingManager.UNMANAGED, LARGE, "a");
        // LARGE is second in the batch, so an UNMANAGED log for it takes o2.
        assertEquals(o2, payLog(1).get("oid"));
        billing.logProductInfo(InAppBillingManager.SUBS + 1, SMALL, "b");
        // SUBS + 1 is not one of the known product types, so the log is sent with an empty oid.
        assertEquals("", payLog(2).get("oid"));

        String o3 = buy(SMALL, false);
        // Marking o3 used locally makes restore report it to orderuse as a third id instead of
        // granting it, so HandleIABPositive stays at 1.
        IFUsedOrderManager.getInstance().addOrder(o3);
        billing.restorePurchase();
        assertEquals(Arrays.asList(o1, o2, o3), usedIds(3));
        assertEquals(1, count("HandleIABPositive"));
    }

    private void login() throws Exception {
        startGame();
        billing = InAppBillingManager.instance();
        // startGame leaves the login dialog showing, and its TapTap button starts the login; the
        // wait ends once an account is set.
        ShadowDialog.getLatestDialog().findViewById(R.id.garlavel_btn_taptap_login).performClick();
        waitUntil(() -> TapTapLogin.getCurrentTapAccount() != null);
    }

    /** A purchase of an order the server holds paid; Alipay answers paid or the stand-in's unpaid. */
    private String buy(String product, boolean answered) throws Exception {
        // The server holds every order paid, and answered decides only whether PayTask returns
        // status 9000 and so which callback is expected.
        server.markNextOrderPaid();
        if (answered) {
            PayTask.setNextResultStatus("9000");
        }
        String method = answered ? "HandleIABPositive" : "HandleIABNegative";
        // Taking the count first means the wait below ends on a new callback, not on one left from
        // an earlier purchase.
        int before = count(method);
        billing.purchaseInApp(product);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 1 is the Alipay entry of the pay-type dialog, so PayTask's preset result applies.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> count(method) > before);
        return server.lastOrderId();
    }

    private int count(String method) {
        return Collections.frequency(unityMethods(), method);
    }

    private int cdKeyFailure(String key) throws Exception {
        // Clearing the messages makes waitForUnity find this call's failure rather than an earlier
        // one.
        UnityPlayer.messages.clear();
        GarlaVelSDK.instance().verifyCDKey(key);
        JSONObject data = waitForUnity("HandleCDKeyFailed").getJSONObject("data");
        assertEquals(key, data.getString("cdkey"));
        return data.getInt("errorCode");
    }

    private List<String> usedIds(int n) throws Exception {
        // Waits for exactly n orderuse requests and returns their requestIds in sorted order, not
        // in the order they were sent.
        waitUntil(() -> server.requests("garlavel/orderuse").size() == n);
        return server.requests("garlavel/orderuse").stream().map(p -> p.get("requestId")).sorted().collect(Collectors.toList());
    }

    private Map<String, String> payLog(int n) throws Exception {
        waitUntil(() -> server.requests("paylog/log").size() == n);
        // Returns the n-th logged request, counting from 1.
        return server.requests("paylog/log").get(n - 1);
    }
}
