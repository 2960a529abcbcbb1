package com.garlavel.pay.handler;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of the server's order sign request.
 */
public interface INetSignHandler {
    public void onSuccess(JSONObject response);

    public void onFailure(String error);
}
