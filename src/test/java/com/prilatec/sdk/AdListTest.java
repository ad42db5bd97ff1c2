/*
 * Robolectric tests that drive the SDK against the stub ad server. They cover the test tool's
 * dialog of SDK states, a preload that fetches a zone list before the first interstitial load,
 * DataParsingTask fetches, a reflection read and the price comparator. DataParsingTask reports its
 * result through a callback. The into and fetch helpers turn that callback into one value a test
 * can check: a list, or null for a failure. Every test reads the server and activity fields set up
 * before it, and zoneRequests counts the zone requests that the server logged.
 */
package com.prilatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.initialize.AuthData;
import ad.helper.openbidding.initialize.preload.AdPrecedency;
import ad.helper.openbidding.initialize.testtool.BidmadManager;
import ad.helper.openbidding.initialize.testtool.model.network.AdListItem;
import ad.helper.openbidding.initialize.testtool.model.network.AdsCheckFactor;

import adserver.AdServer;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.view.ViewGroup;

import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialModule;

import example.Host;
import example.HostActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The test tool, the preload, and the ad list (support filter, order, failures). */
@RunWith(RobolectricTestRunner.class)
public class AdListTest {
    private AdServer server;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        activity = Host.activity();
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds at the end of the test, because the restart test
        // replaces it with a new one.
        server.stop();
    }

    @Test
    public void testToolListsEverySdkWithItsState() {
        new BidmadManager(activity, "key", new AuthData());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListAdapter rows = dialog.getListView().getAdapter();
        // The dialog has one row per AdsCheckFactor constant, and rows are looked up by ordinal,
        // so the adapter must follow the enum's order.
        assertEquals(AdsCheckFactor.values().length, rows.getCount());
        AdListItem coupang = (AdListItem) rows.getItem(AdsCheckFactor.COUPANG.ordinal());
        assertEquals("COUPANG", coupang.getName());
        assertTrue(coupang.getIsAttach());
        assertEquals("3.7.1-adapter", coupang.getVersion());
        AdListItem admob = (AdListItem) rows.getItem(AdsCheckFactor.ADMOB.ordinal());
        assertFalse(admob.getIsAttach());
        // Child 1 of the row view is the label, which joins the name and the state with "  -  ".
        TextView text = (TextView) ((ViewGroup) rows.getView(AdsCheckFactor.ADMOB.ordinal(), null, null)).getChildAt(1);
        assertEquals("ADMOB  -  not attached", text.getText().toString());
    }

    @Test
    public void preloadedListServesTheFirstLoad() throws Exception {
        new AdPrecedency(activity, "site").submit();
        // The preload is asynchronous, so the test waits until the server logs its zone request.
        // Settle then lets the pending work finish before the first load.
        assertTrue(Host.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/zone/interstitial-preloaded?"))));
        Host.settle();
        List<String> events = new ArrayList<>();
        InterstitialModule first = new InterstitialModule(activity, "interstitial-preloaded");
        first.setListener(new AdModuleListener() {
            @Override
            public void onLoadAd() {
                events.add("load");
            }
        });
        first.load();
        assertTrue(Host.await(() -> events.size() == 1));
        // The count is still 1 because the first load used the preloaded list instead of asking
        // for the zone again.
        assertEquals(1, zoneRequests("interstitial-preloaded"));

        // The kept list serves one load only; the next load asks again.
        new InterstitialModule(activity, "interstitial-preloaded").load();
        assertTrue(Host.await(() -> zoneRequests("interstitial-preloaded") == 2));
    }

    private long zoneRequests(String zone) {
        // The trailing "?" keeps zone "banner" from also counting requests for "banner-320x50".
        return server.requests.stream().filter(r -> r.startsWith("/zone/" + zone + "?")).count();
    }

    /** A task callback that adds each list to got, and null for each failure. */
    private static DataParsingTask.DataParsingTaskCallback into(List<List<AdEntry>> got) {
        return new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                got.add(adList);
            }

            @Override
            public void fail() {
                got.add(null);
            }
        };
    }

    private List<AdEntry> fetch(String adType, String zone) throws Exception {
        List<List<AdEntry>> got = new ArrayList<>();
        // Only the first delivered result is returned; null means the task called fail.
        new DataParsingTask(adType, new AdEntry(zone), activity, into(got)).start();
        assertTrue(Host.await(() -> !got.isEmpty()));
        return got.get(0);
    }

    @Test
    public void adListKeepsSupportedNetworksSortedByPrice() throws Exception {
        List<AdEntry> list = fetch(ADS.ADTYPE.TYPE_BANNER.getName(), "banner-waterfall");
        // The list is sorted by price, highest first, so a3 leads, and each entry's order is then
        // numbered from 1.
        assertEquals(List.of("a3", "a2", "a1"), list.stream().map(AdEntry::getAdvidx).collect(Collectors.toList()));
        assertEquals(List.of(1, 2, 3), list.stream().map(AdEntry::getOrder).collect(Collectors.toList()));
        AdEntry first = list.get(0);
        assertEquals("320x50", first.getbSize());
        assertEquals("9001", first.getRealzoneid());
        // All entries of one fetched list share one uuid.
        assertEquals(list.get(1).getUuid(), first.getUuid());
        assertEquals(Common.getADID(activity), first.getAdid());

        // The same network is not supported for another ad type.
        assertNull(fetch(ADS.ADTYPE.TYPE_REWARD.getName(), "interstitial-teads"));
    }

    @Test
    public void adListFailsOnEmptyBadOrMissingData() throws Exception {
        String banner = ADS.ADTYPE.TYPE_BANNER.getName();
        // An unsupported network, a bad order value and a zone the server answers with 404 all
        // fail. The supported banner zone succeeds, which shows the failures come from the data.
        assertNull(fetch(banner, "unsupported"));
        assertNull(fetch(banner, "bad-order"));
        assertNull(fetch(banner, "no-such-zone"));
        assertNotNull(fetch(banner, "banner-320x50"));
    }

    @Test
    public void aTaskStartedAgainAfterAFailedFetchDeliversTheNewList() throws Exception {
        List<List<AdEntry>> got = new ArrayList<>();
        DataParsingTask task = new DataParsingTask(ADS.ADTYPE.TYPE_BANNER.getName(), new AdEntry("banner-320x50"), activity, into(got));
        // Stopping the server before start makes the first fetch fail. After a new server starts,
        // the same task object is started again and must deliver a list.
        server.stop();
        task.start();
        assertTrue(Host.await(() -> got.size() == 1));
        assertNull(got.get(0));
        server = Host.startServer();
        task.start();
        assertTrue(Host.await(() -> got.size() == 2));
        assertNotNull(got.get(1));
    }

    @Test
    public void reflectionReadsAnInstanceField() throws Exception {
        Reflection point = new Reflection("Point");
        // setAll resolves the class in the given package. getMember reads field x of an instance,
        // which holds 0.
        assertTrue(point.setAll("android.graphics"));
        assertEquals(0, point.getMember("x"));
    }

    @Test
    public void priceOrderTreatsBadPricesAsZero() {
        AdEntry cheap = new AdEntry("z");
        cheap.setPrice("0.1");
        AdEntry bad = new AdEntry("z");
        bad.setPrice("n/a");
        AdEntry dear = new AdEntry("z");
        dear.setPrice("10");
        List<AdEntry> list = new ArrayList<>(List.of(bad, cheap, dear));
        // CompareFPDesc sorts by price, highest first, and counts an unparsable price as 0, so 10
        // comes before 0.1, which comes before "n/a".
        list.sort(new AdEntry.CompareFPDesc());
        assertEquals(List.of(dear, cheap, bad), list);
    }
}
