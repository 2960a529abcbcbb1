// Stand-in for the WeChat OpenSDK's response base class: the command type, error code and error text.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
