// Stand-in for the TapTap SDK's start options: the settings the game passes; the client id is kept for the start log.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    final String clientId;

    // Only the client id is kept, for the start log: nothing in this stand-in reads the other settings.
    public TapTapSdkOptions(String clientId, String clientToken, int setting3, String setting4, String setting5,
                            boolean setting6, boolean setting7, String setting8, String setting9,
                            boolean setting10, TapTapLanguage language) {
        this.clientId = clientId;
    }
}
