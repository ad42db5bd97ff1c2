/*
 * Robolectric tests of SDK initialisation through each entry point: the Java calls on
 * BidmadCommon, the manifest key, the Unity face and the native face. They cover the key check,
 * the auth request to the local AdServer and what the replies start (the test-tool dialog and the
 * preload), and settings such as debugging, the test device id and the request parameters.
 * BaseAuthTask's init flag is static, so setUp clears it by reflection before every test.
 */
package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.initialize.BaseAuthTask;

import adserver.AdServer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.unity3d.player.UnityPlayer;

import engine.NativeEngine;

import example.Host;
import example.HostActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Initialisation through each face, the key check, the auth reply's flags, the settings. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * KEY is the app key the tests expect to pass the check. The server answers FEATURES_KEY with
     * flags that start both the test tool and the preload.
     */
    static final String KEY = "00000000-0000-4000-8000-000000000000";
    static final String FEATURES_KEY = "11111111-1111-4111-8111-111111111111";

    private AdServer server;
    private HostActivity activity;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        activity = Host.activity();
        resetInit();
    }

    /** BaseAuthTask's once-only flag lasts the whole process; each test starts uninitialised. */
    static void resetInit() throws Exception {
        Field isInit = BaseAuthTask.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // The field is static, so null is passed as the target object.
        isInit.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Whether the server stand-in has had a request that starts with the prefix. */
    static boolean requested(AdServer server, String prefix) {
        // The match is on a prefix because the request goes on with further query parameters.
        return server.requests.stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Test
    public void goodKeyInitialisesOnceAndAsksTheServer() throws Exception {
        // The spaces around the key are trimmed, because the request carries the key without them.
        BidmadCommon.initializeSdk(activity, "  " + KEY + "  ", results::add);
        assertTrue(Host.await(() -> requested(server, "/api/authCheck.php?sid=" + KEY + "&uid=")));
        assertTrue(BaseAuthTask.getInitStatus());

        // Later calls answer true at once, without a request; a listener passed earlier is kept.
        BidmadCommon.initializeSdk(activity, "short");
        Host.settle();
        // Both calls together make exactly one auth request.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/api/authCheck.php")).count());
        assertEquals(List.of(true, true), results);
    }

    @Test
    public void keyCheckRejectsShortAndMissingKeys() throws Exception {
        // Without its first character the key is too short once trimmed. Both this key and a null
        // key give false, make no request and log an error containing "[100]".
        BidmadCommon.initializeSdk(activity, " " + KEY.substring(1) + " ", results::add);
        BidmadCommon.initializeSdk(activity, (String) null, results::add);
        Host.settle();
        assertEquals(List.of(false, false), results);
        assertFalse(requested(server, "/api/authCheck.php"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("[100]")));
    }

    @Test
    public void featureFlagsStartTheTestToolAndThePreload() throws Exception {
        BidmadCommon.initializeSdk(activity, FEATURES_KEY, results::add);
        assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(Host.await(() -> server.requests.contains("/api/preload.php?sid=" + FEATURES_KEY)));
        assertTrue(Host.await(() -> requested(server, "/zone/interstitial-preloaded?")));
    }

    @Test
    public void arpmAloneStartsTheTestTool() throws Exception {
        // The auth reply for this key turns on the test tool only, so the dialog appears but no
        // preload is requested.
        BidmadCommon.initializeSdk(activity, "33333333-3333-4333-8333-333333333333", results::add);
        assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertFalse(requested(server, "/api/preload.php"));
    }

    @Test
    public void badOrIncompleteAuthReplyStartsNothing() throws Exception {
        // A status other than 200, a reply without testtool, and a key that the server does not know (404).
        for (String key : new String[]{"22222222-2222-4222-8222-222222222222", "44444444-4444-4444-8444-444444444444",
                "55555555-5555-4555-8555-555555555555"}) {
            // The flag is cleared again before each key, so every key makes its own auth request.
            resetInit();
            BidmadCommon.initializeSdk(activity, key, results::add);
            assertTrue(Host.await(() -> requested(server, "/api/authCheck.php?sid=" + key)));
        }
        Host.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(requested(server, "/api/preload.php"));
        // Each of the three keys still reports true, even though its reply starts nothing.
        assertEquals(List.of(true, true, true), results);
    }

    @Test
    public void keyFromTheManifestMetaData() throws Exception {
        // Without a key argument or manifest metadata, the result is false.
        BidmadCommon.initializeSdk(activity, results::add);
        assertEquals(List.of(false), results);

        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        ApplicationInfo info = packageInfo.applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("com.prilatec.sdk.APP_KEY", KEY);
        // Reinstalling the package with APP_KEY in its metadata lets the overload without a key
        // read the key from the manifest and initialise.
        shadowOf(activity.getPackageManager()).installPackage(packageInfo);
        BidmadCommon.initializeSdk(activity, results::add);
        assertEquals(List.of(false, true), results);
        assertTrue(Host.await(() -> requested(server, "/api/authCheck.php?sid=" + KEY)));
    }

    @Test
    public void unityFaceSendsTheResultAsText() throws Exception {
        // This entry point is private and static, so it is reached by reflection; it reports by
        // sending text messages to UnityPlayer.
        Method unity = BidmadCommon.class.getDeclaredMethod("initializeSdkWithUnityListener",
                android.app.Activity.class, String.class);
        unity.setAccessible(true);
        unity.invoke(null, activity, "short-key");
        unity.invoke(null, activity, KEY);
        // Only the last two messages are compared, because UnityPlayer.messages keeps messages
        // from earlier calls.
        assertEquals(List.of("BidmadManager.OnInitialized(false)", "BidmadManager.OnInitialized(true)"),
                UnityPlayer.messages.subList(UnityPlayer.messages.size() - 2, UnityPlayer.messages.size()));
        assertTrue(Host.await(() -> requested(server, "/api/authCheck.php?sid=" + KEY)));
    }

    @Test
    public void nativeFaceCallsTheEngineAndTurnsDebuggingOn() throws Exception {
        // The native engine is loaded first so that the face has somewhere to deliver its result,
        // which arrives as the string "true".
        NativeEngine.load();
        Common.setDebugging(false);
        Method cb = BidmadCommon.class.getDeclaredMethod("initializeSdkWithCbListener",
                android.app.Activity.class, String.class);
        cb.setAccessible(true);
        cb.invoke(null, activity, KEY);
        assertEquals("true", NativeEngine.results.get(NativeEngine.results.size() - 1));
        assertTrue(Common.isDEBUG());
        assertTrue(Host.await(() -> requested(server, "/api/authCheck.php?sid=" + KEY)));
    }

    @Test
    public void settingsReachTheSdk() throws Exception {
        // The same version string appears later as the ver parameter of the zone request.
        assertEquals("3.7.1", BidmadCommon.getSDKVersion());
        BidmadCommon.setGgTestDeviceid("device-1");
        assertEquals("device-1", Common.getGgTestDeviceid());

        BidmadCommon.setDebugging(false);
        LogUtil.write_Log("T", "hidden");
        BidmadCommon.setDebugging(true);
        LogUtil.write_Log("T", "shown");
        // Only the message written while debugging was on reaches the log.
        assertEquals(List.of("shown"), ShadowLog.getLogsForTag("T").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList()));
        String adid = Common.getADID(activity);
        // The ADID stays the same across calls and is sent as the adid parameter of the zone
        // request.
        assertEquals(adid, Common.getADID(activity));

        AdOption.getInstance().setCuid("user 7");
        new InterstitialModule(activity, "interstitial-one").load();
        assertTrue(Host.await(() -> server.requests.stream().anyMatch(
                r -> r.startsWith("/zone/interstitial-one?adid=" + adid) && r.contains("&cuid=user+7&ver=3.7.1"))));
        // The CUID is cleared because AdOption is shared with the other tests.
        AdOption.getInstance().setCuid("");
    }
}
