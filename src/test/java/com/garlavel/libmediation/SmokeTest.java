package com.garlavel.libmediation;

import static org.junit.Assert.assertEquals;

import com.garlavel.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class SmokeTest extends HostTestBase {
    @Test
    public void serverTime() throws Exception {
        server.setClock(1234567L);
        startGame();
        GarlaVelSDK.instance().getServerTime();
        JSONObject payload = waitForUnity("HandleTimeResult");
        assertEquals("1234567", payload.getString("msg"));
    }

    @Test
    public void serverTimeAgain() throws Exception {
        server.setClock(7654321L);
        startGame();
        GarlaVelSDK.instance().getServerTime();
        JSONObject payload = waitForUnity("HandleTimeResult");
        assertEquals("7654321", payload.getString("msg"));
    }
}
