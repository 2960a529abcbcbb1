/*
 * Checks how Android2Unity turns calls into messages for the UnityPlayer test double. Each call is
 * recorded in UnityPlayer.messages as a triple of object name, method and payload. Calls made
 * before setmU3DObjectName are held back and replayed in call order once the name is set. After
 * that, each overload sends at once with its own payload shape.
 */
package com.garlavel.libmediation.bridge;

import static org.junit.Assert.assertEquals;

import com.garlavel.HostTestBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Android2UnityTest extends HostTestBase {
    /**
     * Joins the recorded triple at this index with spaces, so one string comparison checks the
     * target object, the method and the payload together.
     */
    private String sent(int index) {
        String[] message = UnityPlayer.messages.get(index);
        return message[0] + " " + message[1] + " " + message[2];
    }

    @Test
    public void queuedCallsReplayInOrderOnceNamed() throws Exception {
        Android2Unity bridge = Android2Unity.instance();
        bridge.callUnity3D("HandleA");
        bridge.callUnity3D("HandleB", new JSONObject("{\"k\":1}"));
        bridge.callUnity3D("HandleC", "hello");
        bridge.callUnity3D("HandleD", new JSONArray("[1,2]"));
        bridge.callUnity3DAdsCallback("banner", "loaded");
        // No message is sent while the bridge has no object name.
        assertEquals(0, UnityPlayer.messages.size());

        // Setting the name flushes the five queued calls, and their indices 0 to 4 follow the
        // order of the calls.
        bridge.setmU3DObjectName("Game");
        assertEquals("Game HandleA {\"type\":\"void\"}", sent(0));
        assertEquals("Game HandleB {\"type\":\"json\",\"data\":{\"k\":1}}", sent(1));
        assertEquals("Game HandleC {\"type\":\"message\",\"msg\":\"hello\",\"freeRestore\":\"\"}", sent(2));
        // When it is replayed from the queue, the array call arrives as a string in msg with an
        // empty freeRestore. The same overload on a named bridge (HandleList below) sends msg as a
        // JSON array with no freeRestore.
        assertEquals("Game HandleD {\"type\":\"message\",\"msg\":\"[1,2]\",\"freeRestore\":\"\"}", sent(3));
        // Called with only a type and an event, the ads callback targets HandleAdsResult and fills
        // adPlatform with an empty string and adRevenue with 0.
        assertEquals("Game HandleAdsResult {\"type\":\"json\",\"data\":{\"adType\":\"banner\",\"adEvent\":\"loaded\",\"adPlatform\":\"\",\"adRevenue\":0}}", sent(4));
    }

    @Test
    public void namedBridgeSendsEachOverloadsPayload() throws Exception {
        Android2Unity bridge = Android2Unity.instance();
        bridge.setmU3DObjectName("Game");
        bridge.callUnity3D("HandleIABPositive", "sku", "yes");
        bridge.callUnity3DRestoreFailed("HandleIABNegative");
        bridge.callUnity3D("HandleTwo", new JSONObject("{\"a\":1}"), new JSONObject("{\"b\":2}"));
        bridge.callUnity3D("HandleList", new JSONArray("[1]"));
        bridge.callUnity3DNative("HandleRaw", "plain");
        assertEquals("Game HandleIABPositive {\"type\":\"message\",\"msg\":\"sku\",\"freeRestore\":\"yes\"}", sent(0));
        // callUnity3DRestoreFailed sends a void payload marked with isRestore "true".
        assertEquals("Game HandleIABNegative {\"type\":\"void\",\"isRestore\":\"true\"}", sent(1));
        assertEquals("Game HandleTwo {\"type\":\"json\",\"d1\":{\"a\":1},\"d2\":{\"b\":2}}", sent(2));
        assertEquals("Game HandleList {\"type\":\"message\",\"msg\":[1]}", sent(3));
        // callUnity3DNative passes the string through as it is, with no JSON wrapping.
        assertEquals("Game HandleRaw plain", sent(4));
    }
}
