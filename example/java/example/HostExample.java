/*
 * Runs one Robolectric test that acts as every host of the SDK in turn and prints each reply and
 * callback. run starts the server first, then builds the activity, then calls initialise,
 * adFormats and flutter in that order. The activity field is the state they share: each step adds
 * views to it or reads the activities it started. Each step waits through Host.await or
 * Host.settle so that looper and background work finishes before the next call looks at views,
 * dialogs or started intents.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.BidmadPlugin;

import adserver.AdServer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prilatec.adapter.fnc.R;
import com.prilatec.sdk.AdModuleListener;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.reward.RewardModule;
import com.unity3d.player.UnityPlayer;

import engine.NativeEngine;

import io.flutter.embedding.engine.FlutterHost;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example: under Robolectric (the Android host) it does what an app, Unity, the native engine
 * and a Flutter host do with the SDK, against the server stand-in, and prints what comes back.
 * Started by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The full key for the second round of initialisation, after the round with the "too-short"
     * key.
     */
    private static final String KEY = "11111111-1111-4111-8111-111111111111";
    /**
     * Set once by run before any helper runs; id, initialise, adFormats and flutter all read it,
     * so calling them first would throw on null.
     */
    private Activity activity;

    private static void say(String line) {
        System.out.println(line);
    }

    /**
     * Each of the seven callbacks prints the name followed by the callback, e.g. printer("banner
     * banner-320x50") prints "banner banner-320x50: onLoadAd".
     */
    private static AdModuleListener printer(String name) {
        return new AdModuleListener() {
            @Override public void onLoadAd() { say(name + ": onLoadAd"); }
            @Override public void onFailedAd() { say(name + ": onFailedAd"); }
            @Override public void onShowAd() { say(name + ": onShowAd"); }
            @Override public void onClickAd() { say(name + ": onClickAd"); }
            @Override public void onCloseAd() { say(name + ": onCloseAd"); }
            @Override public void onCompleteAd() { say(name + ": onCompleteAd"); }
            @Override public void onSkipAd() { say(name + ": onSkipAd"); }
        };
    }

    /**
     * Looks a resource up by name in the activity's package; getIdentifier gives 0 when no such
     * resource exists, and findViewById(0) then finds nothing.
     */
    private int id(String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void run() throws Exception {
        // Starting the server first sets the server system property before any SDK call reads it;
        // server.stop is reached only if no step throws.
        AdServer server = Host.startServer();
        say("server stand-in at " + server.origin());
        activity = Host.activity();
        initialise();
        adFormats();
        flutter();
        server.stop();
    }

    /**
     * Initialises through three routes, first with a bad key and then with KEY, so both outcomes
     * are printed; the Unity and callback routes are reached by reflection with setAccessible, so
     * they need not be public.
     */
    private void initialise() throws Exception {
        say("== app: initializeSdk");
        BidmadCommon.initializeSdk(activity, "too-short", ok -> say("app listener: " + ok));
        Method unity = BidmadCommon.class.getDeclaredMethod("initializeSdkWithUnityListener", Activity.class, String.class);
        unity.setAccessible(true);
        unity.invoke(null, activity, "too-short");
        // The native engine is loaded before the callback route is first invoked.
        NativeEngine.load();
        Method cb = BidmadCommon.class.getDeclaredMethod("initializeSdkWithCbListener", Activity.class, String.class);
        cb.setAccessible(true);
        cb.invoke(null, activity, "too-short");

        BidmadCommon.initializeSdk(activity, KEY, ok -> say("app listener: " + ok));
        unity.invoke(null, activity, KEY);
        cb.invoke(null, activity, KEY);
        // Prints what the Unity player and the native engine collected from both rounds.
        say("unity received " + UnityPlayer.messages + ", native engine received " + NativeEngine.results);
        // Waits up to 10 s for the test tool dialog; await returns false if it never appears, and
        // the next line would then get no dialog.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListAdapter rows = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // BidmadManager.row builds each row with the logo at child 0 and the text at child 1, so
        // the text reads as name, version or "-", and "attached" or "not attached".
        for (int i = 0; i < rows.getCount(); i++) {
            say("test tool: " + ((TextView) ((ViewGroup) rows.getView(i, null, null)).getChildAt(1)).getText());
        }
        // Dismissing the dialog and settling for half a second lets its pending work finish before
        // the banners start.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Host.settle();
    }

    private void adFormats() throws Exception {
        // The first three zones are expected to fill the banner; for "banner-empty" the wait
        // condition is already true, so await returns after one step.
        for (String zone : new String[]{"banner-320x50", "banner-320x100", "banner-300x250", "banner-empty"}) {
            AdViewModule banner = new AdViewModule(activity, zone);
            banner.setListener(printer("banner " + zone));
            activity.addContentView(banner, new FrameLayout.LayoutParams(-1, -2));
            banner.load();
            Host.await(() -> banner.getChildCount() > 0 || zone.endsWith("empty"));
            // Prints the layout parameters of the banner's first child in pixels, e.g. "banner
            // banner-320x50 shows 320x50 px" if the layout has those sizes.
            if (banner.getChildCount() > 0) {
                View layout = banner.getChildAt(0);
                say("banner " + zone + " shows " + layout.getLayoutParams().width + "x" + layout.getLayoutParams().height + " px");
            }
        }
        // The listener is set before the click so that the start of ad-free time is printed. Child
        // 0 of the content view is the activity's own FrameLayout and child 1 is the first banner
        // added; clicking that banner's first child starts an activity whose data string is
        // printed.
        AdFreeInformation.getInstance(activity).setOnAdFreeListener(adFree -> say("ad-free time: " + adFree));
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0).performClick();
        say("click opened " + shadowOf(activity).getNextStartedActivity().getDataString());
        Host.settle();

        // Robolectric records the intent that show starts but does not run it, so Host.start
        // builds that screen from the intent before any close button is clicked.
        for (String zone : new String[]{"interstitial-one", "interstitial-two", "interstitial-teads", "interstitial-house"}) {
            InterstitialModule interstitial = new InterstitialModule(activity, zone);
            interstitial.setListener(printer("interstitial " + zone));
            interstitial.load();
            Host.settle();
            interstitial.show();
            ActivityController<Activity> screen = Host.start(shadowOf(activity).getNextStartedActivity());
            Host.settle();
            say("screen " + screen.get().getClass().getSimpleName());
            if (zone.equals("interstitial-teads")) {
                // For the third zone the clock moves on six seconds before that screen's dialog
                // close button is clicked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                screen.get().findViewById(R.id.btn_teads_dialog_close).performClick();
            } else if (zone.equals("interstitial-house")) {
                // For the house zone the page's extra "adopAdCode" is printed and the screen is
                // finished directly, as it has no close button to click.
                say("house ad page: " + screen.get().getIntent().getStringExtra("adopAdCode"));
                screen.get().finish();
            } else {
                screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
            }
            // Destroying the controller takes the screen through the rest of its lifecycle before
            // the next zone starts.
            screen.destroy();
        }

        for (String zone : new String[]{"reward-two", "reward-one"}) {
            RewardModule reward = new RewardModule(activity, zone);
            reward.setListener(printer("reward " + zone));
            reward.load();
            Host.settle();
            reward.show();
            ActivityController<Activity> screen = Host.start(shadowOf(activity).getNextStartedActivity());
            Host.settle();
            // Only "reward-two" gets an image click before closing, so only its output shows
            // onClickAd.
            if (zone.equals("reward-two")) screen.get().findViewById(R.id.adopcoupang_ad_image_1).performClick();
            screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
            screen.destroy();
        }

        FrameLayout parent = new FrameLayout(activity);
        // The layout is inflated without a parent; setViews gets the parent FrameLayout and the
        // five named child views, and the text printed after settling comes from those views.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(id("layout", "example_native_ad"), null);
        NativeAdModule nativeAd = new NativeAdModule(activity, "native-one");
        nativeAd.setViews(parent, layout, layout.findViewById(id("id", "adIcon")), layout.findViewById(id("id", "adHeadline")),
                layout.findViewById(id("id", "adBody")), layout.findViewById(id("id", "adImage")), layout.findViewById(id("id", "adCTA")));
        nativeAd.setListener(printer("native"));
        nativeAd.load();
        Host.settle();
        say("native headline \"" + ((TextView) layout.findViewById(id("id", "adHeadline"))).getText() + "\", button \""
                + ((TextView) layout.findViewById(id("id", "adCTA"))).getText() + "\"");
    }

    /**
     * Attaching to the engine opens the common channel, so calls can be made at once;
     * "getActivity" is called before and after the activity is attached to show both answers, and
     * "noSuchMethod" shows the reply to an unknown method.
     */
    private void flutter() throws Exception {
        say("== flutter host");
        FlutterHost host = new FlutterHost();
        BidmadPlugin plugin = new BidmadPlugin();
        plugin.onAttachedToEngine(host.binding(activity));
        String common = "com.bidmad.sdk.common/Flutter";
        say("getActivity before attach -> " + host.call(common, "getActivity", null));
        plugin.onAttachedToActivity(FlutterHost.activityBinding(activity));
        Object[][] calls = {
                {"getActivity", null}, {"setDebugging", Map.of("isDebug", false)}, {"setCUID", Map.of("cuid", "user-1")},
                {"initializeSdk", Map.of("appKey", KEY)}, {"initializeSdkWithCallback", Map.of("appKey", KEY)},
                {"isAdFree", null}, {"setAdFreeEventListener", null}, {"setUseArea", true}, {"setGDPRSetting", true},
                {"getGDPRSetting", null}, {"noSuchMethod", null}};
        for (Object[] call : calls) {
            say(call[0] + " -> " + host.call(common, (String) call[0], call[1]));
        }
        // initGDPRforGoogle answers with the name of a further channel, and the five consent calls
        // go to that channel.
        String gdpr = (String) host.call(common, "initGDPRforGoogle", null).value;
        for (String method : new String[]{"reset", "requestConsentInfoUpdate", "getConsentStatus", "isConsentFormAvailable", "showForm"}) {
            say(gdpr + " " + method + " -> " + host.call(gdpr, method, null));
        }
        // Clicks the negative button of the latest dialog shown, then reads getGDPRSetting again
        // to print the setting after that choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        say("getGDPRSetting -> " + host.call(common, "getGDPRSetting", null));

        String[][] channels = {{"initBannerChannel", "banner-320x50"}, {"initInterstitialChannel", "interstitial-house"},
                {"initRewardChannel", "reward-one"}};
        // Each init call answers with a channel name; the zone is loaded on that channel and
        // shown, and any activity the show starts is built, finished and destroyed.
        for (String[] channel : channels) {
            String name = (String) host.call(common, channel[0], null).value;
            say(channel[0] + " -> " + name);
            say(name + " load -> " + host.call(name, "load", Map.of("zoneId", channel[1])));
            Host.settle();
            // Clearing the list of started activities means the intent read after show can only be
            // one that this show started; when show starts nothing it is null and the screen is
            // skipped.
            shadowOf(activity).clearNextStartedActivities();
            say(name + " show -> " + host.call(name, "show", null));
            Intent screen = shadowOf(activity).getNextStartedActivity();
            if (screen != null) {
                ActivityController<Activity> shown = Host.start(screen);
                Host.settle();
                shown.get().finish();
                shown.destroy();
            }
            Host.settle();
        }
        // initBannerWidget must run before createView asks for "BidmadBannerWidget", which then
        // loads the zoneId given at creation.
        host.call(common, "initBannerWidget", null);
        host.createView("BidmadBannerWidget", activity, Map.of("zoneId", "banner-300x250"));
        // The refined channel is created first so that its controller is registered under that
        // name before the widget named by channelName looks it up; the load afterwards fills the
        // view the widget already shows.
        String refined = (String) host.call(common, "initBannerRefinedChannel", null).value;
        host.createView("BidmadBannerRefinedWidget", activity, Map.of("channelName", refined));
        say(refined + " load -> " + host.call(refined, "load", Map.of("zoneId", "banner-320x100")));
        host.call(common, "initNativeAdWidget", Map.of("layoutName", "example_native_ad"));
        host.createView("BidmadNativeAdWidget", activity, Map.of("zoneId", "native-one"));
        Host.settle();
        // Counts every call the Flutter side received during this part, event callbacks included.
        say("flutter received " + host.received.size() + " calls");
    }
}
