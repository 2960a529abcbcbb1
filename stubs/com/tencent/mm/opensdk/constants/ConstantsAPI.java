// Stand-in for the WeChat OpenSDK's constants: the pay command type.
package com.tencent.mm.opensdk.constants;

public class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}
