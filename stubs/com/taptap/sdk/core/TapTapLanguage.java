// Stand-in for the TapTap SDK's language choice: only the value the game passes.
package com.taptap.sdk.core;

public enum TapTapLanguage {
    AUTO
}
