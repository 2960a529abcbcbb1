/*
 * Hands every lifecycle callback, activity result and permission result of the game's activity to
 * the matching static method of SDKLauncher, each time right after the superclass call. onCreate
 * also gives Android2Unity the name of the Unity object and starts billing setup through
 * InAppBillingManager with this activity.
 */
package com.garlavel.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.libmediation.SDKLauncher;
import com.garlavel.libmediation.bridge.Android2Unity;

/**
 * The host's part, as the Unity game's activity does it: the lifecycle goes to SDKLauncher, the
 * Unity object that takes the answers is named, and billing is set up.
 */
public class GameActivity extends Activity {
    /**
     * The object name handed to Android2Unity in onCreate.
     */
    public static final String UNITY_OBJECT = "GameManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKLauncher gets the activity first, so the object name and the billing setup below run
        // only after its onCreate work.
        SDKLauncher.onCreate(this);
        Android2Unity.instance().setmU3DObjectName(UNITY_OBJECT);
        InAppBillingManager.instance().unitySetupBilling(this, "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKLauncher.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKLauncher.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKLauncher.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKLauncher.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKLauncher.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, not only ones the SDK started, so SDKLauncher must
        // itself ignore codes it does not own.
        SDKLauncher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKLauncher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
