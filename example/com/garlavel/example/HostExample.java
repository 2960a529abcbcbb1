/*
 * Runs a scripted session under Robolectric. It registers a CD key with the server object from
 * HostTestBase, sets manifest meta-data, builds GameActivity and taps the TapTap login button in
 * the latest dialog. It then drives a purchase, a CD-key redemption, a server-time request and an
 * interstitial through the facades. Each step waits for a message in UnityPlayer.messages whose
 * joined text holds the given parts, and print writes each message once, tracked by the shared
 * printed index.
 */
package com.garlavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.garlavel.HostTestBase;
import com.garlavel.ads.util.AdsType;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.pay.R;
import com.garlavel.toutiao.ads.IFTTAdsManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the plug-in in its host's stand-in (Robolectric, with the game-server stand-in) and calls
 * the facades as the game's scripts would, printing each message that Unity receives.
 */
public class HostExample extends HostTestBase {
    /**
     * Index of the first message not yet printed; print advances it and waitFor searches only from
     * it on, so a step cannot match a message an earlier step already showed.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        server.registerCode("GIFT2026", "{\"coins\":100}");
        setMetaData("UMENG_CHANNEL", "taptap");
        setMetaData("toutiao_interstitial_id", "900000001");
        setMetaData("toutiao_fullscreen_id", "900000002");

        step("start the game");
        Robolectric.buildActivity(GameActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.garlavel_btn_taptap_login).performClick();
        waitUntil(() -> IFTTAdsManager.getInstance().isAdsLoaded(AdsType.INTERSTITIAL.getValue()));

        step("buy com.garlavel.coins.small with Alipay (the stand-in answers unpaid)");
        InAppBillingManager.instance().purchaseInApp("com.garlavel.coins.small");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Picks the item at index 1, the second in the list, which the step title names as Alipay.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor("HandleIABNegative");

        step("redeem the CD key GIFT2026");
        GarlaVelSDK.instance().verifyCDKey("GIFT2026");
        waitFor("HandleCDKEYSuccess");

        step("ask the server's time");
        GarlaVelSDK.instance().getServerTime();
        waitFor("HandleTimeResult");

        step("show an interstitial");
        IFTTAdsManager.getInstance().showInterstitialAds();
        waitFor("HandleAdsResult", "closed");
        print();
    }

    private void step(String what) {
        print();
        System.out.println("== " + what);
    }

    private void waitFor(String... parts) throws InterruptedException {
        waitUntil(() -> {
            synchronized (UnityPlayer.messages) {
                for (int i = printed; i < UnityPlayer.messages.size(); i++) {
                    // A message is an array whose elements are joined with spaces, so a part may
                    // match the object name, the method or the payload.
                    String text = String.join(" ", UnityPlayer.messages.get(i));
                    boolean all = true;
                    for (String part : parts) {
                        // Every part must occur: with "HandleAdsResult" and "closed", a message
                        // matches only when both appear in it.
                        all &= text.contains(part);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void print() {
        synchronized (UnityPlayer.messages) {
            for (; printed < UnityPlayer.messages.size(); printed++) {
                String[] message = UnityPlayer.messages.get(printed);
                System.out.println("Unity <- " + message[0] + "." + message[1] + " " + message[2]);
            }
        }
    }
}
