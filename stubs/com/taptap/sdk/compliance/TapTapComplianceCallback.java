// Stand-in for the TapTap SDK's compliance callback: receives the compliance code of the signed-in player.
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extras);
}
