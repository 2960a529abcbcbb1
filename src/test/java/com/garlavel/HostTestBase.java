/*
 * Before every test, the plug-in's static fields are reset by reflection, the local game server is
 * started on the port of the Domain resource and given the bundled product list, recorded Unity
 * messages and the TapTap and WXApiImpl test state are cleared, and a new activity is built. Tests
 * then call startGame for the host's start, pump the main looper with waitUntil until background
 * answers arrive, and read Unity messages, each an array holding the method at index 1 and a JSON
 * payload at index 2.
 */
package com.garlavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.libmediation.SDKLauncher;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.pay.R;
import com.garlavel.server.GameServer;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.tencent.mm.opensdk.openapi.WXApiImpl;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The game's host under Robolectric: a fresh plug-in state, the game-server stand-in on loopback
 * with the bundled products, and helpers that read what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected Application app;
    protected Activity activity;
    protected GameServer server;

    @Before
    public void startHost() throws Exception {
        // Runs first, so that no singleton, flag or map left by an earlier test is seen by the
        // setup below or by the test.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        // Listens on the port of the URL in the Domain string resource.
        server = GameServer.start(Uri.parse(app.getString(R.string.Domain)).getPort());
        server.reset();
        // The asset text is inserted as is under "products", so it must be valid JSON.
        server.setConfig("{\"products\":" + asset("iapConfig.json") + "}");
        UnityPlayer.messages.clear();
        TapTapLogin.reset();
        TapTapCompliance.reset();
        TapTapUpdate.reset();
        WXApiImpl.lastRequest = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game's start: lifecycle to SDKLauncher, the Unity object named, billing set up. */
    protected void startGame() {
        SDKLauncher.onCreate(activity);
        Android2Unity.instance().setmU3DObjectName("GameManager");
        InAppBillingManager.instance().unitySetupBilling(activity, "");
    }

    /** Runs the main looper until the condition holds, as the background answers arrive. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in nanoseconds; each round runs every due main-looper task, then sleeps 5 ms
        // so other threads can post.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The condition is read again here, so one that turned true in the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The methods Unity received, in order. */
    protected List<String> unityMethods() {
        List<String> methods = new ArrayList<>();
        // Read under the list's own lock, as messages may be added from other threads meanwhile.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                methods.add(message[1]);
            }
        }
        return methods;
    }

    /** Waits for a message to the Unity method and gives its payload. */
    protected JSONObject waitForUnity(String method) throws Exception {
        waitUntil(() -> unityMethods().contains(method));
        synchronized (UnityPlayer.messages) {
            // The first message to the method is returned, not the latest, so a test expecting a
            // second one clears the list first.
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    return new JSONObject(message[2]);
                }
            }
        }
        return null;
    }

    protected void setMetaData(String key, String value) {
        // Changes the installed package info in place, so later meta-data reads in the same test
        // see it; a null value is stored too.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    protected String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Singletons and static flags of the plug-in start over, as in a new game process. */
    private void resetStatics() throws Exception {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("com/garlavel"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString().replace('/', '.');
                // Server classes and R$ resource classes are skipped, so the running server and
                // the resource ids keep their values.
                if (!name.endsWith(".class") || name.contains(".server.") || name.contains(".R$")) {
                    continue;
                }
                // Dropping the 6-character ".class" suffix gives the class name; initializing the
                // class first means a later static initializer cannot overwrite the reset.
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), true, getClass().getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    resetField(field);
                }
            }
        }
    }

    private void resetField(Field field) throws Exception {
        int modifiers = field.getModifiers();
        if (!Modifier.isStatic(modifiers) || field.isSynthetic()) {
            return;
        }
        field.setAccessible(true);
        Class<?> type = field.getType();
        // Maps are emptied in place even when final, so for example the failure counts of
        // IFTTFullScreenAds start empty in every test.
        if (Map.class.isAssignableFrom(type)) {
            ((Map<?, ?>) field.get(null)).clear();
        } else if (Modifier.isFinal(modifiers)) {
            // Other final fields keep their values, MaxFailedRequestCount among them.
            return;
        } else if (type == boolean.class) {
            field.setBoolean(null, false);
        } else if (type == int.class) {
            // Only boolean, int, map and com.garlavel-typed statics are reset; long, String and
            // other fields keep what the previous test left.
            field.setInt(null, 0);
        } else if (type.getName().startsWith("com.garlavel")) {
            // a holder's instance (Android2Unity) is made anew, other singletons on first use
            boolean holder = field.getDeclaringClass() != type && field.getDeclaringClass().getEnclosingClass() == type;
            // A field declared in a class nested in Android2Unity and typed Android2Unity counts
            // as a holder, while IFRewardedAds.instance is declared in its own type and becomes
            // null.
            if (holder) {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                field.set(null, constructor.newInstance());
            } else {
                field.set(null, null);
            }
        }
    }
}
