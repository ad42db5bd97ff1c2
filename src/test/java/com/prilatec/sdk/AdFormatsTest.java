/*
 * Robolectric tests that take each ad format from its module, through its adapter, to the screen
 * it opens, all against the local AdServer. They cover banners of three sizes and their entry
 * waterfall, interstitials (the product screen, the countdown screen and the house web page),
 * reward ads that complete or are skipped, a native ad filling app views, and the ad-free time
 * that a banner click starts. The recorder listener turns each callback into a word in events, so
 * each test can assert the exact order of callbacks. Host.await and Host.settle let asynchronous
 * loads finish before the asserts run.
 */
package com.prilatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.AdFreeInformation;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.adapter.fnc.R;
import com.prilatec.adapter.fnc.interstitial.InterstitialAtomActivity;
import com.prilatec.adapter.fnc.interstitial.coupang.InterstitialCoupangActivity;
import com.prilatec.adapter.fnc.interstitial.teads.InterstitialTeadsActivity;
import com.prilatec.adapter.fnc.reward.coupang.RewardCoupangActivity;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.reward.RewardModule;

import example.Host;
import example.HostActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Each ad format from its module through the adapter to its screen, and ad-free time. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    private AdServer server;
    private HostActivity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback adds one word, so a list such as load, show, close gives both which callbacks
     * came and their order.
     */
    private final AdModuleListener recorder = new AdModuleListener() {
        @Override public void onLoadAd() { events.add("load"); }
        @Override public void onFailedAd() { events.add("failed"); }
        @Override public void onShowAd() { events.add("show"); }
        @Override public void onClickAd() { events.add("click"); }
        @Override public void onCloseAd() { events.add("close"); }
        @Override public void onCompleteAd() { events.add("complete"); }
        @Override public void onSkipAd() { events.add("skip"); }
    };

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        activity = Host.activity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStarted() {
        // Each call takes the next started intent off the host activity's queue, so the calls must
        // follow the order in which screens were started; the result is null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Leaving a product screen and coming back fills it once only: the same views, one impression. */
    private void comeBackTo(ActivityController<Activity> screen) throws Exception {
        ViewGroup container = screen.get().findViewById(R.id.adopcoupang_ad_container);
        // The screen counts as filled once the first product's impression request has reached the
        // server.
        assertTrue(Host.await(() -> server.requests.contains("/imp?p=1")));
        int children = container.getChildCount();
        // A full round trip (pause, stop, restart, resume) must not add children again or send a
        // second impression.
        screen.pause().stop().restart().resume();
        Host.settle();
        assertEquals(children, container.getChildCount());
        assertEquals(1, server.requests.stream().filter("/imp?p=1"::equals).count());
    }

    @Test
    public void productScreensWithoutAdDataCloseWithoutCrashing() {
        // Both product screens finish while being created when the intent carries no ad data;
        // destroy then runs without a crash.
        for (Class<? extends Activity> type : List.of(InterstitialCoupangActivity.class, RewardCoupangActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent()).create();
            assertTrue(screen.get().isFinishing());
            screen.destroy();
        }
    }

    private AdViewModule banner(String zone) throws Exception {
        AdViewModule adView = new AdViewModule(activity, zone);
        adView.setListener(recorder);
        // The view is added to the content first so that it has a parent (match_parent width,
        // wrap_content height) when the adapter fills it.
        activity.addContentView(adView, new FrameLayout.LayoutParams(-1, -2));
        adView.load();
        // The wait ends on either outcome, so a failing zone returns too, with an empty view.
        assertTrue(Host.await(() -> adView.getChildCount() > 0 || events.contains("failed")));
        return adView;
    }

    @Test
    public void bannerShowsEachSize() throws Exception {
        int[][] sizes = {{320, 50}, {320, 100}, {300, 250}};
        for (int[] size : sizes) {
            AdViewModule adView = banner("banner-" + size[0] + "x" + size[1]);
            RelativeLayout layout = (RelativeLayout) adView.getChildAt(0);
            // The inner layout's size is the nominal size passed through UITransfer.getPxToDp.
            assertEquals((int) UITransfer.getPxToDp(activity, size[0]), layout.getLayoutParams().width);
            assertEquals((int) UITransfer.getPxToDp(activity, size[1]), layout.getLayoutParams().height);
            assertEquals("Product 1", ((TextView) layout.findViewById(R.id.tv_title)).getText().toString());
            assertNotNull(((ImageView) layout.findViewById(R.id.iv_main_image)).getDrawable());
        }
        // Index 2 is taken to be the third banner added, the 300x250 one, whose price text is
        // checked.
        RelativeLayout tall = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(2);
        assertEquals("12900원", ((TextView) ((ViewGroup) tall.getChildAt(0)).findViewById(R.id.tv_price)).getText().toString());
        // There is one load per banner and no failure.
        assertEquals(List.of("load", "load", "load"), events);
        assertTrue(Host.await(() -> server.requests.contains("/imp?p=1")));
    }

    @Test
    public void bannerClickOpensTheProductAndStartsAdFreeTime() throws Exception {
        List<Boolean> adFree = new ArrayList<>();
        AdFreeInformation information = AdFreeInformation.getInstance(activity);
        information.setOnAdFreeListener(adFree::add);
        View layout = banner("banner-320x50").getChildAt(0);
        // The AD sign and the report button sit in the banner's bottom-left and bottom-centre.
        View report = ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1);
        assertTrue(((RelativeLayout.LayoutParams) report.getLayoutParams()).getRules()[RelativeLayout.CENTER_HORIZONTAL] != 0);
        report.performClick();
        assertTrue(nextStarted().getDataString().startsWith("https://cdn.example/app-report/index.html?product1="));

        layout.performClick();
        // The landing URL carries the product's URL as its url parameter.
        assertEquals("https://shop.example/landing?url=https://shop.example/products/1", nextStarted().getDataString());
        assertEquals(List.of("load", "click"), events);
        // The status reads 0 right after the click and 1 once five minutes have passed on the main
        // looper, while the listener hears true and then false.
        assertEquals(0, information.getAdFreeStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, information.getAdFreeStatus());
        assertEquals(List.of(true, false), adFree);
    }

    @Test
    public void bannerWaterfallTriesTheNextEntryAndReportsTheLastFailureOnce() throws Exception {
        banner("banner-waterfall");
        Host.settle();
        // a3 has no adapter here, a2's network has no product, a1 loads.
        assertEquals(List.of("load"), events);
        // This request comes from the middle entry, which fails before the last entry loads.
        assertTrue(server.requests.contains("/ad?adid=empty&subid=sub"));

        // An empty product list and a reply whose Message is not "success" both fail; the last
        // failure is reported once.
        events.clear();
        banner("banner-empty");
        Host.settle();
        // Two failing entries lead to a single failed callback, not one per entry.
        assertEquals(List.of("failed"), events);
        assertTrue(server.requests.contains("/ad?adid=fail&subid=sub"));
    }

    private InterstitialModule interstitial(String zone) throws Exception {
        InterstitialModule module = new InterstitialModule(activity, zone);
        module.setListener(recorder);
        module.load();
        // The wait ends on either load or failure, so zones that fail can use this helper too.
        assertTrue(Host.await(() -> events.contains("load") || events.contains("failed")));
        return module;
    }

    @Test
    public void interstitialProductScreenWithOneProduct() throws Exception {
        interstitial("interstitial-one").show();
        Intent intent = nextStarted();
        assertEquals(InterstitialCoupangActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Activity> screen = Host.start(intent);
        ImageView imageOne = screen.get().findViewById(R.id.adopcoupang_ad_image_1);
        assertTrue(Host.await(() -> imageOne.getDrawable() != null));
        // With one product, the second image and its layout stay hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.adopcoupang_ad_image_2).getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.adopcoupang_ad_image_layout_1).getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.adopcoupang_ad_image_layout_2).getVisibility());
        comeBackTo(screen);

        // One product: the report button opens the report page for it.
        ViewGroup container = screen.get().findViewById(R.id.adopcoupang_ad_container);
        // The container's last child is the report button. With one product it opens the report
        // page directly, without a dialog.
        container.getChildAt(container.getChildCount() - 1).performClick();
        Intent report = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue(report.getDataString().startsWith("https://reports.example/app-report/index.html?product1="));

        List<Boolean> adFree = new ArrayList<>();
        AdFreeInformation.getInstance(activity).setOnAdFreeListener(adFree::add);
        imageOne.performClick();
        screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
        assertTrue(screen.get().isFinishing());
        Host.settle();
        // Clicking a product and closing does not start ad-free time before the screen is
        // destroyed.
        assertEquals(List.of(), adFree);
        screen.destroy();
        // The adapter keeps the click to itself; ad-free time starts when the clicked ad closes.
        assertEquals(List.of("load", "show", "close"), events);
        // The ad-free listener hears true only after destroy, when the close has been reported.
        assertTrue(Host.await(() -> adFree.equals(List.of(true))));
    }

    @Test
    public void interstitialProductScreenWithTwoProductsAndTheReportDialog() throws Exception {
        interstitial("interstitial-two").show();
        ActivityController<Activity> screen = Host.start(nextStarted());
        ImageView imageTwo = screen.get().findViewById(R.id.adopcoupang_ad_image_2);
        assertTrue(Host.await(() -> imageTwo.getDrawable() != null));

        ViewGroup container = screen.get().findViewById(R.id.adopcoupang_ad_container);
        // With two products, the report button opens a dialog instead of the page.
        container.getChildAt(container.getChildCount() - 1).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView link = dialog.findViewById(R.id.tv_report_dialog_move_to_url);
        // With no box checked, the link leaves the dialog open and starts nothing.
        link.performClick();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.cb_report_dialog_two)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb_report_dialog_one)).setChecked(true);
        // With both boxes checked, the link opens the report page and dismisses the dialog.
        link.performClick();
        String url = shadowOf(screen.get()).getNextStartedActivity().getDataString();
        assertTrue(url.startsWith("https://report.adserver.example/app-report/index.html?product1="));
        // The report page gets each product link whole, in Base64, even one with its own query.
        Uri report = Uri.parse(url);
        assertEquals("https://shop.example/products/1", new String(Base64.decode(report.getQueryParameter("product1"), Base64.DEFAULT)));
        assertEquals("https://shop.example/products/2?size=S~M", new String(Base64.decode(report.getQueryParameter("product2"), Base64.DEFAULT)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void teadsInterstitialCountsDownThenCloses() throws Exception {
        interstitial("interstitial-teads").show();
        Intent intent = nextStarted();
        assertEquals(InterstitialTeadsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Activity> screen = Host.start(intent);
        TextView countdown = screen.get().findViewById(R.id.tv_interval);
        View close = screen.get().findViewById(R.id.btn_teads_dialog_close);
        // The countdown starts at 5 with the close button hidden. After 2 seconds it reads 3, and
        // after 6 seconds in all the close button is visible.
        assertEquals("5", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.get().isFinishing());
        // Closing gives exactly load, show and close, without a click.
        assertEquals(List.of("load", "show", "close"), events);
    }

    @Test
    public void teadsWithoutAdFallsToTheHouseAdWhoseCloseButtonClosesIt() throws Exception {
        // Teads without a numeric placement id fails, then Teads without an ad, then the house ad loads.
        InterstitialModule module = interstitial("interstitial-waterfall");
        // The two failing entries before the house ad do not produce failed callbacks, only the
        // one load.
        assertEquals(List.of("load"), events);
        module.show();
        Intent intent = nextStarted();
        assertEquals(InterstitialAtomActivity.class.getName(), intent.getComponent().getClassName());
        // The house entry's adcode reaches the screen whole, as the page HTML.
        assertEquals("<html><body>House ad</body></html>", intent.getStringExtra("adopAdCode"));
        ActivityController<Activity> screen = Host.start(intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) root.getChildAt(0);
        // The page exposes a JavaScript interface named "adop", and its closeBtnClick method is
        // called directly, as the page would call it.
        Object page = shadowOf(webView).getJavascriptInterface("adop");
        Method close = page.getClass().getMethod("closeBtnClick");
        close.setAccessible(true);
        close.invoke(page);
        assertTrue(screen.get().isFinishing());
        // Finishing alone reports nothing; the close is reported only when the screen is
        // destroyed.
        assertEquals(List.of("load", "show"), events);
        screen.pause().stop().destroy();
        assertEquals(List.of("load", "show", "close"), events);
    }

    @Test
    public void interstitialFailsWhenNoEntryLoads() throws Exception {
        InterstitialModule module = interstitial("unsupported");
        module.show();
        // With no entry loaded, show() starts no screen and adds no event.
        assertEquals(List.of("failed"), events);
        assertEquals(null, nextStarted());
    }

    private ActivityController<Activity> rewardScreen(String zone) throws Exception {
        RewardModule module = new RewardModule(activity, zone);
        module.setListener(recorder);
        module.load();
        assertTrue(Host.await(() -> events.contains("load")));
        module.show();
        Intent intent = nextStarted();
        assertEquals(RewardCoupangActivity.class.getName(), intent.getComponent().getClassName());
        // The zone's block time reaches the screen as the serverTimeData extra.
        assertEquals(5, intent.getIntExtra("serverTimeData", 0));
        ActivityController<Activity> screen = Host.start(intent);
        ImageView imageOne = screen.get().findViewById(R.id.adopcoupang_ad_image_1);
        assertTrue(Host.await(() -> imageOne.getDrawable() != null));
        return screen;
    }

    @Test
    public void rewardCompletesAfterAProductClick() throws Exception {
        ActivityController<Activity> screen = rewardScreen("reward-two");
        screen.get().findViewById(R.id.adopcoupang_ad_image_2).performClick();
        screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
        screen.destroy();
        // A product click before the close makes the ad report click and complete ahead of close.
        assertEquals(List.of("load", "show", "click", "complete", "close"), events);
        // The reward's product click leaves the ad-free status at 0.
        assertEquals(0, AdFreeInformation.getInstance(activity).getAdFreeStatus());
    }

    @Test
    public void rewardIsSkippedWithoutAClick() throws Exception {
        ActivityController<Activity> screen = rewardScreen("reward-one");
        assertFalse(screen.get().isFinishing());
        assertEquals(View.GONE, screen.get().findViewById(R.id.adopcoupang_ad_image_2).getVisibility());
        comeBackTo(screen);
        screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
        screen.destroy();
        // Closing without a product click reports skip in place of complete.
        assertEquals(List.of("load", "show", "skip", "close"), events);
    }

    @Test
    public void rewardWithoutABlockTimeStillShows() throws Exception {
        RewardModule module = new RewardModule(activity, "reward-no-block-time");
        module.setListener(recorder);
        module.load();
        assertTrue(Host.await(() -> events.contains("load")));
        module.show();
        // Without a block time in the zone reply, the extra is 0 and the ad still shows.
        assertEquals(0, nextStarted().getIntExtra("serverTimeData", -1));
        assertEquals(List.of("load", "show"), events);
    }

    @Test
    public void nativeAdFillsTheGivenViews() throws Exception {
        FrameLayout parent = new FrameLayout(activity);
        LinearLayout inner = new LinearLayout(activity);
        ImageView icon = new ImageView(activity);
        TextView headline = new TextView(activity);
        FrameLayout imageFrame = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        Button cta = new Button(activity);
        imageFrame.addView(image);
        inner.addView(icon);
        inner.addView(headline);
        inner.addView(imageFrame);
        inner.addView(cta);
        NativeAdModule nativeAd = new NativeAdModule(activity, "native-one");
        // adBody is null here, and loading still fills the other views.
        nativeAd.setViews(parent, inner, icon, headline, null, image, cta);
        nativeAd.setListener(recorder);
        nativeAd.load();
        // The adapter adds inner to parent once the ad loads, giving parent exactly one child.
        assertTrue(Host.await(() -> parent.getChildCount() == 1));
        assertEquals("Product 1", headline.getText().toString());
        assertEquals("12900원", cta.getText().toString());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(icon.getBackground());
        // The adapter adds two views beside the image inside its frame, making three children.
        assertEquals(3, imageFrame.getChildCount());

        inner.performClick();
        // Clicking the inner container opens the product's landing URL and reports one click.
        assertEquals("https://shop.example/landing?url=https://shop.example/products/1", nextStarted().getDataString());
        assertEquals(List.of("load", "click"), events);
    }
}
