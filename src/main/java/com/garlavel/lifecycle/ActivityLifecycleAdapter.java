package com.garlavel.lifecycle;

import android.content.Intent;

/**
 * Base for listeners of the game activity's lifecycle; each callback does nothing until
 * overridden.
 */
public abstract class ActivityLifecycleAdapter {
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
