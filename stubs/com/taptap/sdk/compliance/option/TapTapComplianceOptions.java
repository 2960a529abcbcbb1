// Stand-in for the TapTap SDK's compliance options: the two switches the game passes.
package com.taptap.sdk.compliance.option;

public class TapTapComplianceOptions {
    // Nothing in this stand-in reads the switches.
    public TapTapComplianceOptions(boolean switch1, boolean switch2) {
    }
}
