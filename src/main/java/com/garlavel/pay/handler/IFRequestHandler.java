package com.garlavel.pay.handler;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of a request to the game's server, delivered on the main thread.
 */
public interface IFRequestHandler {
    void onRequestSuccess(JSONObject data);

    /**
     * code is the HTTP status, or -1 when no readable answer came.
     */
    void onRequestFailure(int code, String message);
}
