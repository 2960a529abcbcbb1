// Stand-in for the TapTap SDK's game update: records each update that the game starts.
package com.taptap.sdk.update;

import android.app.Activity;
import android.util.Log;

public class TapTapUpdate {
    private static final String TAG = "TapTapUpdate";

    private static int updateCount = 0;

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        updateCount++;
        Log.d(TAG, "updateGame: started " + updateCount + " time(s)");
    }

    //------------------------------------test hooks---------------------------------

    public static int getUpdateCount() {
        return updateCount;
    }

    public static void reset() {
        updateCount = 0;
    }
}
