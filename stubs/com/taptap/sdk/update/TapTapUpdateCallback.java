// Stand-in for the TapTap SDK's update callback: told when the player cancels the update.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
