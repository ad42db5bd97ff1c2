/*
 * Fetches ad data for one zone over the network, turns each entry of the response's "ads" object
 * into an AdEntry, and keeps only entries whose ad type and network pair appears in the support
 * list of an available SDK. The fetch and parsing run in an RxJava callable on the IO scheduler,
 * and the result is delivered on the Android main thread. A non-empty result is sorted and passed
 * through AdEntry.processNewAdList before reaching the callback's complete. Any failure instead
 * reaches fail through cancel(). The callable and the main-thread subscriber share mDataReset and
 * mRealzoneid, which start() resets before each request.
 */
package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.defined.ADS;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DataParsingTask {
    private Context mContext;
    private AdEntry mAdEntry;
    private DataParsingTaskCallback mCallback;
    private Disposable mBackgroundTask;
    private JSONObject mJsonObj;
    /**
     * JSON field names read from each object inside the response's "ads" object.
     */
    private final String ADCODE = "adcode";
    private final String PUBID = "pubid";
    private final String PASSBACK = "passback";
    private final String ADTYPE = "adtype";
    private final String ADVIDX = "advidx";
    private final String AREAIDX = "areaidx";
    private final String ADWEIGHT = "adweight";
    private final String ORDER = "order";
    private final String WIDTH = "width";
    private final String HEIGHT = "height";
    private final String PRICE = "adv_price";
    /**
     * Set by the background callable when parsing fails, and read by the main-thread subscriber to
     * choose fail over complete.
     */
    private boolean mDataReset = false;
    private String mZoneid = "";
    private String mRealzoneid = "";
    private String mAdid = "";
    private String mCuid = "";
    private String mAdType = "";
    private String mObhversion = "";
    /**
     * Keys are "<ad type name>_<network id>". Only containsKey is used, so the values are never
     * read. The D list is used without any reflection check; see checkNetworkSupport.
     */
    private final Map networkSupportListForD = new HashMap<String, String>() {{
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "ce56da00-1a18-11e9-9ed2-02c31b446301", "ce56da00-1a18-11e9-9ed2-02c31b446301");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "41350b05-4415-44b2-8e17-b5fe52d1bd6e", "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "e2678be7-2fbf-11ec-8e02-021baddf8c08", "e2678be7-2fbf-11ec-8e02-021baddf8c08");

        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "ce56da00-1a18-11e9-9ed2-02c31b446301", "ce56da00-1a18-11e9-9ed2-02c31b446301");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "41350b05-4415-44b2-8e17-b5fe52d1bd6e", "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "e2678be7-2fbf-11ec-8e02-021baddf8c08", "e2678be7-2fbf-11ec-8e02-021baddf8c08");

        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "ce56da00-1a18-11e9-9ed2-02c31b446301", "ce56da00-1a18-11e9-9ed2-02c31b446301");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "41350b05-4415-44b2-8e17-b5fe52d1bd6e", "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "e2678be7-2fbf-11ec-8e02-021baddf8c08", "e2678be7-2fbf-11ec-8e02-021baddf8c08");

        put(ADS.ADTYPE.TYPE_APPOPEN.getName() + "_" + "ce56da00-1a18-11e9-9ed2-02c31b446301", "ce56da00-1a18-11e9-9ed2-02c31b446301");
        put(ADS.ADTYPE.TYPE_APPOPEN.getName() + "_" + "41350b05-4415-44b2-8e17-b5fe52d1bd6e", "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        put(ADS.ADTYPE.TYPE_APPOPEN.getName() + "_" + "e2678be7-2fbf-11ec-8e02-021baddf8c08", "e2678be7-2fbf-11ec-8e02-021baddf8c08");

        put(ADS.ADTYPE.TYPE_NATIVE.getName() + "_" + "ce56da00-1a18-11e9-9ed2-02c31b446301", "ce56da00-1a18-11e9-9ed2-02c31b446301");
        put(ADS.ADTYPE.TYPE_NATIVE.getName() + "_" + "41350b05-4415-44b2-8e17-b5fe52d1bd6e", "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
    }};

    /**
     * Support list paired with the FC adapter package, index 1 in checkNetworkSupport. Keys are
     * built the same way as in the D list.
     */
    private final Map networkSupportListForC = new HashMap<String, String>() {{
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "e0d7c94e-d391-11e9-9e1d-02c31b446301", "e0d7c94e-d391-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "b45c4d16-fa13-11e9-9e1d-02c31b446301", "b45c4d16-fa13-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "2e88609b-d916-11e9-9e1d-02c31b446301", "2e88609b-d916-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "defa83bc-d2e0-11ea-8e02-021baddf8c08", "defa83bc-d2e0-11ea-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "1e1947d2-eff2-11e9-9e1d-02c31b446301", "1e1947d2-eff2-11e9-9e1d-02c31b446301");

        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "e0d7c94e-d391-11e9-9e1d-02c31b446301", "e0d7c94e-d391-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "b45c4d16-fa13-11e9-9e1d-02c31b446301", "b45c4d16-fa13-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "2e88609b-d916-11e9-9e1d-02c31b446301", "2e88609b-d916-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "defa83bc-d2e0-11ea-8e02-021baddf8c08", "defa83bc-d2e0-11ea-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "1e1947d2-eff2-11e9-9e1d-02c31b446301", "1e1947d2-eff2-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "d34710de-0e82-11ee-bb90-026864a21938", "d34710de-0e82-11ee-bb90-026864a21938");

        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "e0d7c94e-d391-11e9-9e1d-02c31b446301", "e0d7c94e-d391-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "2e88609b-d916-11e9-9e1d-02c31b446301", "2e88609b-d916-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "b45c4d16-fa13-11e9-9e1d-02c31b446301", "b45c4d16-fa13-11e9-9e1d-02c31b446301");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "defa83bc-d2e0-11ea-8e02-021baddf8c08", "defa83bc-d2e0-11ea-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "1e1947d2-eff2-11e9-9e1d-02c31b446301", "1e1947d2-eff2-11e9-9e1d-02c31b446301");
    }};

    /**
     * Support list paired with the FNC adapter package, index 2 in checkNetworkSupport. A pair
     * listed in more than one list passes if any one of those SDKs is usable.
     */
    private final Map networkSupportListForNC = new HashMap<String, String>() {{
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "2d4833cf-330b-11e8-bbc3-02c31b446301", "2d4833cf-330b-11e8-bbc3-02c31b446301");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "c7923801-a94e-11ea-8e02-021baddf8c08", "c7923801-a94e-11ea-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "5e0ce4ec-57ec-4dbd-9703-dc330d027c40", "5e0ce4ec-57ec-4dbd-9703-dc330d027c40");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "640ab9f2-d8b8-11eb-8e02-021baddf8c08", "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "ec4a2c71-58c8-11ed-a117-026864a21938", "ec4a2c71-58c8-11ed-a117-026864a21938");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "259737b6-b23d-11e7-8214-02c31b446301", "259737b6-b23d-11e7-8214-02c31b446301");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "b0745bea-6069-11eb-8e02-021baddf8c08", "b0745bea-6069-11eb-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_BANNER.getName() + "_" + "d34710de-0e82-11ee-bb90-026864a21938", "d34710de-0e82-11ee-bb90-026864a21938");

        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "2d4833cf-330b-11e8-bbc3-02c31b446301", "2d4833cf-330b-11e8-bbc3-02c31b446301");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "c7923801-a94e-11ea-8e02-021baddf8c08", "c7923801-a94e-11ea-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "640ab9f2-d8b8-11eb-8e02-021baddf8c08", "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "b0745bea-6069-11eb-8e02-021baddf8c08", "b0745bea-6069-11eb-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "ec4a2c71-58c8-11ed-a117-026864a21938", "ec4a2c71-58c8-11ed-a117-026864a21938");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "259737b6-b23d-11e7-8214-02c31b446301", "259737b6-b23d-11e7-8214-02c31b446301");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "d34710de-0e82-11ee-bb90-026864a21938", "d34710de-0e82-11ee-bb90-026864a21938");
        put(ADS.ADTYPE.TYPE_INTERSTITIAL.getName() + "_" + "Teads", "Teads");

        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "ee5efa3b-6dd9-11ec-8e02-021baddf8c08", "ee5efa3b-6dd9-11ec-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "c7923801-a94e-11ea-8e02-021baddf8c08", "c7923801-a94e-11ea-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "640ab9f2-d8b8-11eb-8e02-021baddf8c08", "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "b0745bea-6069-11eb-8e02-021baddf8c08", "b0745bea-6069-11eb-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "ec4a2c71-58c8-11ed-a117-026864a21938", "ec4a2c71-58c8-11ed-a117-026864a21938");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "d34710de-0e82-11ee-bb90-026864a21938", "d34710de-0e82-11ee-bb90-026864a21938");
        put(ADS.ADTYPE.TYPE_REWARD.getName() + "_" + "d34710de-0e82-11ee-bb90-026864a21938", "d34710de-0e82-11ee-bb90-026864a21938");

        put(ADS.ADTYPE.TYPE_NATIVE.getName() + "_" + "640ab9f2-d8b8-11eb-8e02-021baddf8c08", "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
        put(ADS.ADTYPE.TYPE_NATIVE.getName() + "_" + "259737b6-b23d-11e7-8214-02c31b446301", "259737b6-b23d-11e7-8214-02c31b446301");
        put(ADS.ADTYPE.TYPE_NATIVE.getName() + "_" + "Teads", "Teads");
        put(ADS.ADTYPE.TYPE_NATIVE.getName() + "_" + "d34710de-0e82-11ee-bb90-026864a21938", "d34710de-0e82-11ee-bb90-026864a21938");
    }};


    /**
     * Zone id and version are read from adEntry once, here. The same adEntry object is kept and
     * has its ad id overwritten on every start(). A null adEntry throws at this point.
     */
    public DataParsingTask(String adType, AdEntry adEntry, Context context, DataParsingTaskCallback callback) {
        mAdType = adType;
        mContext = context;
        mCallback = callback;
        mAdEntry = adEntry;
        mZoneid = adEntry.getZoneid();
        mObhversion = adEntry.getObhversion();
    }

    /**
     * The ad id is set on the shared entry before the URL is built, so the request carries it.
     * Each call starts a new request, with the reset flag and the real zone id cleared.
     */
    public void start() {
        mDataReset = false;
        mRealzoneid = "";
        // fromCallable emits exactly one list. subscribeOn runs the callable on an IO thread, and
        // observeOn hands the list to the subscriber on the main thread. A second start() made
        // while a run is in flight resets the same fields, so overlapping runs share this state.
        mBackgroundTask = Observable.fromCallable(() -> {

            List<AdEntry> adList = new ArrayList<>();
            try {
                // This runs on the IO thread. It mutates the entry passed to the constructor, so
                // the caller's entry also holds the new ad id afterwards.
                mAdEntry.setAdid(Common.getADID(mContext));
                String adataUrl = ConnectionUtil.makeUrl(mAdEntry, mAdEntry.getCountry());
                mJsonObj = ConnectionUtil.getJSONFromUrl(adataUrl);
                if (mJsonObj == null) {
                    // Throwing here is caught below and turned into a reset, so the caller gets
                    // fail, not an exception.
                    new BMAdError(200).printMsg();
                    throw new Exception("jsonObj null");
                }

                // getJSONObject throws if "ads" is missing or is not an object, and each value
                // under it must also be an object. Any such throw fails the whole fetch, not just
                // that entry.
                JSONObject ads = mJsonObj.getJSONObject("ads");
                // One identifier is shared by every entry built from this response. A fresh one is
                // generated on each start().
                String unique = UUID.randomUUID().toString();
                Iterator<String> iterator = ads.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject object = ads.getJSONObject(key);
                    // The real zone id is taken from an entry whose order is exactly 1, and every
                    // entry gets it after the loop. A non-numeric order makes getInt throw, which
                    // fails the whole fetch.
                    if (object.has(AREAIDX) && object.has(ORDER) && object.getInt(ORDER) == 1) {
                        mRealzoneid = object.getString(AREAIDX);
                    }

                    // Missing fields default to "" or 0. For example, an entry without adtype
                    // yields the key built from the ad type name plus "_" and an empty id. No
                    // support list holds that key, so the entry is dropped.
                    String adcode = object.has(ADCODE) ? object.getString(ADCODE) : "";
                    String pubid = object.has(PUBID) ? object.getString(PUBID) : "";
                    String passback = object.has(PASSBACK) ? object.getString(PASSBACK) : "";
                    String adtype = object.has(ADTYPE) ? object.getString(ADTYPE) : "";
                    String advidx = object.has(ADVIDX) ? object.getString(ADVIDX) : "";
                    String areaidx = object.has(AREAIDX) ? object.getString(AREAIDX) : "";
                    int adweight = object.has(ADWEIGHT) ? object.getInt(ADWEIGHT) : 0;
                    // The order field is parsed a second time here. A non-numeric value would
                    // already have thrown in the check above.
                    int order = object.has(ORDER) ? object.getInt(ORDER) : 0;
                    String width = object.has(WIDTH) ? object.getString(WIDTH) : "";
                    String height = object.has(HEIGHT) ? object.getString(HEIGHT) : "";
                    String price = object.has(PRICE) ? object.getString(PRICE) : "";

                    // A separate AdEntry is built per response entry. It carries the ad id just
                    // set on the shared entry and the zone id captured by the constructor.
                    AdEntry adEntry = new AdEntry("");
                    adEntry.setAdid(mAdEntry.getAdid());
                    adEntry.setZoneid(mZoneid);
                    adEntry.setUuid(unique);
                    adEntry.setWidth(width);
                    adEntry.setHeight(height);
                    // Built from the raw strings. For example, width "320" and height "50" give
                    // "320x50", and both missing give "x".
                    adEntry.setbSize(width + "x" + height);
                    adEntry.setAdcode(adcode);
                    adEntry.setPubid(pubid);
                    adEntry.setAdtype(adtype);
                    adEntry.setAdvidx(advidx);
                    adEntry.setAreaidx(areaidx);
                    adEntry.setPassback(passback);
                    adEntry.setWeight(adweight);
                    adEntry.setOrder(order);
                    adEntry.setPrice(price);
                    adEntry.setRealzoneid(mRealzoneid);
                    adEntry.setCrossCall(true);
                    adEntry.setObhversion(mObhversion);
                    // Unsupported entries are dropped silently. The real zone id check above runs
                    // before this filter, so a dropped entry with order 1 can still set
                    // mRealzoneid.
                    if (checkNetworkSupport(mAdType, adtype)) {
                        adList.add(adEntry);
                    }
                }

                // If several entries have order 1, the last one visited wins. If none do, the
                // value stays "" from start().
                for (AdEntry entry : adList) entry.setRealzoneid(mRealzoneid);

                // An empty list here means either the "ads" object was empty or no entry passed
                // the support check. Both cases take the failure path.
                if (adList.isEmpty()) {
                    LogUtil.write_Log("", "adList null");
                    new BMAdError(110).printMsg();
                    throw new Exception("Ad Data size 0");
                }
            } catch (Exception e) {
                // Only exceptions inside this try set the flag. Anything thrown later in the
                // callable, for example by sorting or processNewAdList, goes to the subscriber's
                // error handler instead.
                mDataReset = true;
                e.printStackTrace();
            }

            // Discards any entries collected before the failure, so partial results never reach
            // complete.
            if (mDataReset) {
                adList.clear();
            }

            if (!adList.isEmpty()) {
                // Sorting runs before processNewAdList, which therefore receives the ordered list.
                // Its returned list replaces adList and is what the callback gets.
                Collections.sort(adList, new AdEntry.CompareFPDesc());
                adList = AdEntry.processNewAdList(adList);
                LogUtil.write_Log("", "processNewAdList : " + adList.size());
            }

            return adList;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adList -> {
                    // The flag is read after the callable has finished, so it reflects this run's
                    // outcome. For a given start(), at most one of complete or fail is called, and
                    // neither is called when mCallback is null.
                    if (mDataReset) {
                        cancel();
                    } else if (mCallback != null) {
                        mCallback.complete(adList);
                    }

                    // The observable emits a single list, so the subscription is disposed once
                    // that list has been handled.
                    mBackgroundTask.dispose();
                }, e -> {
                    // Reached when the callable throws outside its own try block. The caller sees
                    // this as a plain fail, the same as a data reset.
                    LogUtil.write_Log("", "Subscribe onError : " + e.toString());
                    cancel();
                });
    }

    /**
     * Reports failure to the callback when one is set. It does not dispose the background task.
     */
    protected void cancel() {
        if (mCallback != null) {
            mCallback.fail();
        }
    }

    /**
     * Both methods are called on the main thread. complete receives the list returned by
     * processNewAdList.
     */
    public interface DataParsingTaskCallback {
        void complete(List<AdEntry> adList);

        void fail();
    }

    /**
     * mAdType is the parameter, which shadows the field of the same name. A pair passes as soon as
     * any usable SDK's list holds the key mAdType + "_" + adtype.
     */
    private boolean checkNetworkSupport(String mAdType, String adtype) {
        // Supported only when some available SDK's list contains the ad type / network pair
        boolean isSupport = false;

        try {
            // These two arrays are parallel: packages[i] selects allNetworkLists[i]. Reordering
            // one without the other pairs a package with the wrong list.
            Map[] allNetworkLists = {networkSupportListForD, networkSupportListForC, networkSupportListForNC};
            String[] packages = {ReflectionFactor.PackageName.BASIC_SDK.addDetail(null), ReflectionFactor.PackageName.FC_ADAPTER.addDetail(null),
                    ReflectionFactor.PackageName.FNC_ADAPTER.addDetail(null)};
            Map networkList = new HashMap<String, String>();

            for (int i = 0; i < packages.length; i++) {

                // The first package is the base SDK, so the D list is used without a reflective
                // probe.
                if (ReflectionFactor.PackageName.BASIC_SDK.addDetail(null).equals(packages[i])) {  //Base SDK
                    networkList = allNetworkLists[i];
                } else { // FC and FNC SDK
                    Reflection obj = new Reflection(ReflectionFactor.ClassName.CONSTANT.pop());
                    obj.setAll(packages[i]);
                    // A non-error version result from the reflective call counts as the adapter
                    // being present. In that case its list is selected for the lookup below.
                    Reflection.RunResult ver = obj.run(ReflectionFactor.MethodName.GETVERSION.pop());

                    if (ver != null) {

                        if (!ver.isError())
                            networkList = allNetworkLists[i];
                        else
                            new BMAdError(112).printMsg(adtype, null);
                    }
                }

                // The loop stops at the first list that holds the key.
                if (networkList.containsKey(mAdType + "_" + adtype)) {
                    isSupport = true;
                    break;
                }

            }

        } catch (Exception e) {
            // Once isSupport becomes true the loop breaks immediately, so a throw can only happen
            // before a match. The method then returns false.
            LogUtil.write_Log("", "Exception : " + e.toString());
        } catch (NoClassDefFoundError error) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch. It is
            // handled the same way, and the method returns false.
            LogUtil.write_Log("", "FC/FNC NoClassDefFoundError");
        }

        LogUtil.write_Log("", "Support FC/FNC Adapter : " + isSupport);

        return isSupport;
    }
}
