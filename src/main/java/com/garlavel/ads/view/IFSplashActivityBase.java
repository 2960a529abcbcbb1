package com.garlavel.ads.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.toutiao.ads.IFTTAdsManager;

/**
 * Base of the game's splash activity: starts the ad SDK, shows the splash ad in its own view and
 * opens the game's activity once the ad closes or fails.
 */
public abstract class IFSplashActivityBase extends Activity implements IFSplashAdsListener {

    /**
     * The game's activity, opened after the splash.
     */
    protected abstract Class<? extends Activity> getGameActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFTTAdsManager.getInstance().setSplashAdsListener(this);
        IFTTAdsManager.getInstance().initAdsSDK(getApplication(), new AdsSDKInitListener() {
            @Override
            public void completeWithMessage(AdsChannel channel, String message) {
                // the splash ad is asked for only once the SDK has started
                if (message.isEmpty()) {
                    IFTTAdsManager.getInstance().initIFSplashAds(IFSplashActivityBase.this);
                } else {
                    startGame();
                }
            }
        });
    }

    private void startGame() {
        startActivity(new Intent(this, getGameActivityClass()));
        finish();
    }

    @Override
    public void onSplashLoaded(AdsChannel channel) {
        IFTTAdsManager.getInstance().showSplashAds();
    }

    @Override
    public void onSplashFailed(AdsChannel channel, AdsErrorCode errorCode) {
        startGame();
    }

    @Override
    public void onSplashClicked(AdsChannel channel) {
    }

    @Override
    public void onSplashCollapsed(AdsChannel channel) {
        startGame();
    }

    @Override
    public void onSplashExpanded(AdsChannel channel) {
    }
}
