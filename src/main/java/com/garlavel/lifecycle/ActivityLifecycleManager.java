/*
 * Keeps a process-wide list of lifecycle listeners and relays each activity callback to every one
 * of them in the order they were added. There is no way to remove a listener, and a listener added
 * twice is called twice.
 */
package com.garlavel.lifecycle;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game activity's lifecycle, forwarded by SDKLauncher, to every registered listener.
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance;
    /**
     * An ArrayList, so iteration follows add order and duplicates are kept.
     */
    private final List<ActivityLifecycleAdapter> listeners = new ArrayList<>();

    private ActivityLifecycleManager() {
    }

    public static synchronized ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // Adding a listener from inside a callback, while a for-each loop below is running, makes
        // the list's iterator throw ConcurrentModificationException.
        listeners.add(listener);
    }

    public void onResume() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onPause();
        }
    }

    public void onStart() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onStart();
        }
    }

    public void onStop() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleAdapter listener : listeners) {
            // The same arguments go to every listener, so each listener must check requestCode
            // itself.
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
