/*
 * Robolectric tests that drive the plug-in's Flutter channels through FlutterHost. FlutterHost
 * delivers method calls and records each event the plug-in sends back as a "channel method
 * argument" line in host.received. Each test starts the local AdServer and a host activity and
 * attaches the plug-in to the engine. Most tests then attach it to the activity as well, because
 * several methods answer differently without an activity.
 */
package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.initialize.BaseAuthTask;

import adserver.AdServer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.adapter.fnc.interstitial.coupang.InterstitialCoupangActivity;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.adview.AdViewModule;

import example.Host;
import example.HostActivity;

import io.flutter.embedding.engine.FlutterHost;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Flutter faces (common channel and ad-free status, consent, ad channels, views) through the plug-in class and the host's messenger. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTest {
    /**
     * The common channel, on which the other channels and widgets are set up by init calls.
     */
    private static final String COMMON = "com.bidmad.sdk.common/Flutter";

    private AdServer server;
    private HostActivity activity;
    private FlutterHost host;
    private BidmadPlugin plugin;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        activity = Host.activity();
        host = new FlutterHost();
        plugin = new BidmadPlugin();
        // This attaches the plug-in to the engine only; each test decides whether to attach it to
        // the activity.
        plugin.onAttachedToEngine(host.binding(activity));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FlutterHost.Reply common(String method, Object arguments) {
        return host.call(COMMON, method, arguments);
    }

    /**
     * Passes when the event line turns up in host.received within the wait that Host.await allows.
     */
    private boolean heard(String line) throws InterruptedException {
        return Host.await(() -> host.received.contains(line));
    }

    @Test
    public void commonChannelAnswersEachMethod() throws Exception {
        // Without an activity binding, getActivity answers with an error whose code and message
        // read "s1" and "s2"; unknown methods answer notImplemented.
        assertEquals("error s1: s2", common("getActivity", null).toString());
        assertEquals("notImplemented", common("noSuchMethod", null).toString());
        plugin.onAttachedToActivity(FlutterHost.activityBinding(activity));
        assertEquals(HostActivity.class.getName(), common("getActivity", null).value);

        common("setDebugging", Map.of("isDebug", true));
        assertTrue(Common.isDEBUG());
        common("setCUID", Map.of("cuid", "flutter-user"));
        assertEquals("flutter-user", AdOption.getInstance().getCuid());
        // AdOption is a singleton that lasts across tests, so the CUID is cleared again here.
        AdOption.getInstance().setCuid("");

        // The init flag is cleared so that both of the following init calls really run.
        StartupTest.resetInit();
        // The call answers success at once; the result of the failed key check comes later as the
        // event "onInitialized false".
        assertEquals("success", common("initializeSdkWithCallback", Map.of("appKey", "short")).toString());
        assertTrue(heard(COMMON + " onInitialized false"));
        assertEquals("success", common("initializeSdk", Map.of("appKey", StartupTest.KEY)).toString());
        assertTrue(BaseAuthTask.getInitStatus());
        assertTrue(Host.await(() -> StartupTest.requested(server, "/api/authCheck.php?sid=" + StartupTest.KEY)));

        // Detaching from the activity brings back the error answer that was given before the
        // attach.
        plugin.onDetachedFromActivity();
        assertEquals("error s1: s2", common("getActivity", null).toString());
    }

    @Test
    public void adFreeStatusAndItsEvents() throws Exception {
        plugin.onAttachedToActivity(FlutterHost.activityBinding(activity));
        assertEquals(false, common("isAdFree", null).value);
        common("setAdFreeEventListener", null);
        AdFrequency frequency = AdFrequency.getInstance(activity);
        // Starting an ad-free period makes isAdFree true, and the listener hears true. When the
        // period ends the listener hears false, and isAdFree is false again.
        frequency.setAdBlockTime(1000);
        frequency.start();
        assertEquals(true, common("isAdFree", null).value);
        assertTrue(heard(COMMON + " onAdStatus true"));
        assertTrue(heard(COMMON + " onAdStatus false"));
        assertEquals(false, common("isAdFree", null).value);
    }

    @Test
    public void consentNeedsAnActivityAndKeepsTheAnswer() throws Exception {
        // Without an activity, getGDPRSetting answers -2, although the setters still answer
        // success.
        assertEquals(-2, common("getGDPRSetting", null).value);
        assertEquals("success", common("setGDPRSetting", true).toString());
        assertEquals("success", common("setUseArea", true).toString());
        plugin.onAttachedToActivity(FlutterHost.activityBinding(activity));
        common("setUseArea", true);
        common("setGDPRSetting", false);
        // Once an activity is attached, the value that was set is read back, with false stored as
        // 0.
        assertEquals(0, common("getGDPRSetting", null).value);

        String channel = "com.bidmad.sdk.GoogleGDPR/Flutter";
        // initGDPRforGoogle answers with the name of the consent channel it serves.
        assertEquals(channel, common("initGDPRforGoogle", null).value);
        host.call(channel, "reset", null);
        // The status reads 0 after reset, 1 after the info update and 3 after the form is
        // accepted.
        assertEquals(0, host.call(channel, "getConsentStatus", null).value);
        host.call(channel, "requestConsentInfoUpdate", null);
        assertTrue(heard(channel + " onConsentInfoUpdateSuccess null"));
        assertEquals(1, host.call(channel, "getConsentStatus", null).value);
        assertEquals(true, host.call(channel, "isConsentFormAvailable", null).value);
        host.call(channel, "showForm", null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button counts as agreement. The event therefore carries true, and
        // the common channel then reads the kept consent as 1.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(heard(channel + " onConsentFormDismissed true"));
        assertEquals(3, host.call(channel, "getConsentStatus", null).value);
        assertEquals(1, common("getGDPRSetting", null).value);
    }

    @Test
    public void adChannelsDriveTheirModules() throws Exception {
        plugin.onAttachedToActivity(FlutterHost.activityBinding(activity));
        String banner = (String) common("initBannerChannel", null).value;
        // Each init call makes a channel whose name is the SDK prefix plus a 36-character id of
        // hex digits and dashes, so two inits never share a channel.
        assertTrue(banner.matches("com\\.bidmad\\.sdk/[0-9a-f-]{36}"));
        host.call(banner, "load", Map.of("zoneId", "banner-320x50"));
        assertTrue(heard(banner + " onLoadAd null"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner's AdViewModule is added as the last child of the activity's content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdViewModule);

        String interstitial = (String) common("initInterstitialChannel", null).value;
        assertNotSame(banner, interstitial);
        host.call(interstitial, "load", Map.of("zoneId", "interstitial-one"));
        assertTrue(heard(interstitial + " onLoadAd null"));
        host.call(interstitial, "show", null);
        assertTrue(heard(interstitial + " onShowAd null"));
        // Showing the interstitial starts the product screen from the host activity.
        assertEquals(InterstitialCoupangActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String reward = (String) common("initRewardChannel", null).value;
        // A zone with no supported entry ends in onFailedAd on the reward channel.
        host.call(reward, "load", Map.of("zoneId", "unsupported"));
        assertTrue(heard(reward + " onFailedAd null"));
    }

    @Test
    public void viewFactoriesMakeBannerAndNativeWidgets() throws Exception {
        plugin.onAttachedToActivity(FlutterHost.activityBinding(activity));
        common("initBannerWidget", null);
        Object bannerFactory = host.factory("BidmadBannerWidget");
        common("initBannerWidget", null);
        // A second initBannerWidget call leaves the factory that was registered first in place.
        assertSame(bannerFactory, host.factory("BidmadBannerWidget"));
        View bannerView = host.createView("BidmadBannerWidget", activity, Map.of("zoneId", "banner-320x50")).getView();
        assertTrue(bannerView instanceof AdViewModule);
        // Each banner widget gets its own channel, named after the widget type with a counter
        // suffix that starts at 0.
        assertTrue(heard("com.bidmad.sdk/BidmadBannerWidget_0 onLoadAd null"));

        String refined = (String) common("initBannerRefinedChannel", null).value;
        // The refined widget takes its channel from the channelName argument; a load on that
        // channel puts an AdViewModule in as the widget's first child.
        View refinedView = host.createView("BidmadBannerRefinedWidget", activity, Map.of("channelName", refined)).getView();
        host.call(refined, "load", Map.of("zoneId", "banner-320x50"));
        assertTrue(heard(refined + " onLoadAd null"));
        assertTrue(((ViewGroup) refinedView).getChildAt(0) instanceof AdViewModule);

        // A later call's layout is the one that new widgets use.
        common("initNativeAdWidget", Map.of("layoutName", "example_native_ad"));
        common("initNativeAdWidget", Map.of("layoutName", "example_native_ad_image"));
        ViewGroup nativeView = (ViewGroup) host.createView("BidmadNativeAdWidget", activity,
                Map.of("zoneId", "native-new-image")).getView();
        assertTrue(Host.await(() -> nativeView.getChildCount() == 1));
        TextView headline = nativeView.findViewById(activity.getResources().getIdentifier("adHeadline", "id", activity.getPackageName()));
        assertEquals("Product 3", headline.getText().toString());
        // The later layout has no adCTA view, so this null shows that the second init's layout was
        // the one used.
        assertNull(nativeView.findViewById(activity.getResources().getIdentifier("adCTA", "id", activity.getPackageName())));
        // The widget's counter depends on how many widgets came before it, so only the form of the
        // channel name is checked.
        assertTrue(host.received.stream().anyMatch(l -> l.matches("com\\.bidmad\\.sdk/BidmadNativeAdWidget_\\d+ onLoadAd null")));
    }
}
