/*
 * Runs a rewarded-ad waterfall for one BaseReward. load parses the "ads" JSON object on an IO
 * thread into a list of AdEntry objects and keeps only the types it can serve. It sorts that list,
 * then on the main thread callAdNetwork picks a starting entry by weight and starts the matching
 * adapter. Failures reach WaterfallRewardListener.loadFailed, which steps nFailCount forward
 * through the list until an adapter loads or the list runs out. The other callbacks pass the zone
 * id on to the app's RewardListener, show calls the adapter instance that loading created, and
 * onPause/onResume pass lifecycle events to the live adapters.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.adapter.fc.Constant;
import com.prilatec.adapter.fc.reward.RewardAdColony;
import com.prilatec.adapter.fc.reward.RewardApplovin;
import com.prilatec.adapter.fc.reward.RewardInMobi;
import com.prilatec.adapter.fc.reward.RewardIronSource;
import com.prilatec.adapter.fc.reward.RewardUnityAds;
import com.prilatec.adapter.fc.reward.RewardVungle;
import com.prilatec.adapter.fnc.reward.RewardAdop;
import com.prilatec.adapter.fnc.reward.RewardAdpie;
import com.prilatec.adapter.fnc.reward.RewardAtom;
import com.prilatec.adapter.fnc.reward.RewardFyber;
import com.prilatec.adapter.fnc.reward.RewardPangle;
import com.prilatec.adapter.fnc.reward.RewardTapjoy;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.defined.ADS;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Class For Water Fall Task
 */
public class WaterFallReward {
    // Base
    private Activity mActivity;
    /**
     * Context and activity are taken from mReward once, in the constructor; onPause and onResume
     * do nothing while mActivity is null.
     */
    private Context mContext;
    private JSONObject jObj;
    /**
     * App-facing listener copied from mReward at construction; each callback checks it for null,
     * so a reward without a listener still runs the waterfall silently.
     */
    private RewardListener listener;
    /**
     * Owner of load state; its loadStatus and nSuccesCode are read and written here, and its
     * loadFailed is the entry point for failures raised inside callAdNetwork.
     */
    private BaseReward mReward = null;
    // ARPM,
    protected ARPMLabel mArpmLabel;
    // AD
    private RewardGoogleAdMob AdnetworkGoogleAdMob = null;
    /**
     * One adapter field per network type, set by callAdNetwork when that type is tried and read by
     * show, onPause and onResume; a field stays null until its type has been tried.
     */
    private RewardGoogleAdManager AdNetworkGoogleAdManager = null;
    private RewardAdop AdNetworkAdop = null;
    private RewardAtom AdNetworkAdopNew = null;
    private RewardPangle AdNetworkPangle = null;
    private RewardFyber AdNetworkFyber = null;
    private RewardTapjoy AdNetworkTapjoy = null;
    private RewardAdpie AdNetworkAdpie = null;
    private RewardAdColony AdNetworkAdColony = null;
    private RewardUnityAds AdNetworkUnityAds = null;
    private RewardApplovin AdNetworkApplovin = null;
    private RewardInMobi AdNetworkInMobi = null;
    private RewardIronSource AdNetworkIronSource = null;
    private RewardVungle AdNetworkVungle = null;

    // AD Fail Count
    private int nFailCount = 0;
    // Mediation
    protected List<AdEntry> adList;
    /**
     * Entry currently being tried. Before the list exists it is mReward's template entry, whose
     * zone id, ad id and cuid seed every parsed entry; afterwards it points into adList.
     */
    protected AdEntry adinfo;
    /**
     * Handler for the open-bidding adtype; it stays null with the two-argument constructor, in
     * which case callAdNetwork reports that entry as failed.
     */
    private ad.helper.openbidding.reward.BaseReward _obhobj = null;

    /**
     * Takes shared state from the reward and installs a new WaterfallRewardListener as mReward's
     * bridge listener, so one reward object is wired to the waterfall that was constructed last.
     */
    public WaterFallReward(BaseReward reward, JSONObject jObj){
        this.mReward = reward;
        this.jObj = jObj;
        mContext = mReward.getContext();
        mActivity = mReward.getCurrentActivity();
        adinfo = mReward.adinfo;
        listener = mReward.getRewardListener();
        mReward.mBridgemRewardListener = new WaterfallRewardListener();
    }

    /**
     * Same wiring as the two-argument constructor, plus the open-bidding handler that
     * callAdNetwork and show use for the open-bidding adtype.
     */
    public WaterFallReward(BaseReward reward, JSONObject jObj, ad.helper.openbidding.reward.BaseReward _obhobj){
        this.mReward = reward;
        this.jObj = jObj;
        this._obhobj = _obhobj;
        mContext = mReward.getContext();
        mActivity = mReward.getCurrentActivity();
        adinfo = mReward.adinfo;
        listener = mReward.getRewardListener();
        mReward.mBridgemRewardListener = new WaterfallRewardListener();
    }

    /**
     * Bridge between adapters and the app listener; every callback reports the outer adinfo's zone
     * id, not the adInfo argument it receives.
     */
    class WaterfallRewardListener implements BridgeRewardListener {
        @Override
        public void loadAd(AdEntry adInfo) {
            // The load log is sent and the status set only on the first success while not yet
            // loaded, but onLoadAd is passed on every time.
            if (mReward.isLoaded() == false) {
                mReward.loadStatus = ADS.LOADSTATUS.LOADED.getName();
                ConnectionUtil.send_Log(mReward.getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adinfo);
            }
            if(listener != null){
                listener.onLoadAd(adinfo.getZoneid());
            }
        }

        @Override
        public void showAd() {
            if(listener != null){
                listener.onShowAd(adinfo.getZoneid());
            }
        }

        @Override
        public void loadCompleted() {
            if(listener != null){
                listener.onCompleteAd(adinfo.getZoneid());
            }
        }

        @Override
        public void loadOpened() {
            if(listener != null){
                listener.onOpenAd(adinfo.getZoneid());
            }
        }

        @Override
        public void loadClosed() {
            if(listener != null){
                listener.onCloseAd(adinfo.getZoneid());
            }
        }

        @Override
        public void loadClicked() {
            if(listener != null){
                listener.onClickAd(adinfo.getZoneid());
            }
        }

        @Override
        public void loadSkipped() {
            if(listener != null){
                listener.onSkippedAd(adinfo.getZoneid());
            }
        }

        @Override
        public void loadFailed(String error, AdEntry adInfo) {
            // nFailCount is the list index of the entry being tried. Each failure advances it by
            // one through the sorted adList, which is null when the list was never built.
            nFailCount++;
            // Example with three entries: the first attempt sits at index 0; a failure moves to 1
            // and then 2, and a third failure makes nFailCount 3, which is not below the size, so
            // the else branch runs.
            if(adList != null && nFailCount < adList.size()) {
                adinfo = adList.get(nFailCount);
                callAdNetwork(adinfo.getAdtype());
            } else {
                // Resetting to 0 makes the next callAdNetwork call, after a fresh load, go through
                // the weighted pick again rather than the sequential branch.
                nFailCount = 0;
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adinfo);
                mReward.loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if(listener != null){
                    listener.onFailedAd(adinfo.getZoneid());
                }
            }
        }
    }

    /**
     * Parsing and network selection run asynchronously, so results come through the bridge
     * listener later; a null adinfo makes the task constructor throw, which ends up only in the
     * log here.
     */
    public void load() {
        try {
            new WaterFallReward.WarTerFallTask(jObj, adinfo).execute();
        } catch (Exception e) {
            LogUtil.write_Log("", "Bidmad WaterFallReward load error : " + e.toString());
        }
    }

    /**
     * 광고출력
     */
    public void show() {
        // nSuccesCode is matched against the same adtype strings that callAdNetwork switches on.
        // Each case calls Show on the instance that the matching load case created, so that load
        // must have run first; a code with no case does nothing.
        switch (mReward.nSuccesCode) {
            case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                AdNetworkAdColony.Show();
                break;
            case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                AdNetworkApplovin.Show();
                break;
            case "b0745bea-6069-11eb-8e02-021baddf8c08":
                AdNetworkFyber.Show();
                break;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdnetworkGoogleAdMob.Show();
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogleAdManager.Show();
                break;
            case "f32a2be4-476b-4ddb-85dc-27e98e81e111":
                AdNetworkInMobi.Show();
                break;
            case "defa83bc-d2e0-11ea-8e02-021baddf8c08":
                AdNetworkIronSource.Show();
                break;
            case "6c470ac8-6069-11eb-8e02-021baddf8c08":
                AdNetworkTapjoy.Show();
                break;
            case "2e88609b-d916-11e9-9e1d-02c31b446301":
                AdNetworkUnityAds.Show();
                break;
            case "1e1947d2-eff2-11e9-9e1d-02c31b446301":
                AdNetworkVungle.Show();
                break;
            case "c7923801-a94e-11ea-8e02-021baddf8c08":
                AdNetworkAdpie.Show();
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                AdNetworkAdop.Show();
                break;
            case "ee5efa3b-6dd9-11ec-8e02-021baddf8c08":
                AdNetworkAdopNew.Show();
                break;
            case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                AdNetworkPangle.Show();
                break;
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                // The open-bidding type shows through _obhobj rather than through an adapter
                // field.
                _obhobj.show();
                break;
            default:
                break;
        }
    }
    /**
     * AD Load
     *
     * @param adtype ad network type of the entry to load
     */
    private void callAdNetwork(String adtype) {
        // With nFailCount at 0 this is the first attempt of a waterfall and the entry is picked by
        // weight; any higher value means the listener is walking the list in order.
        LogUtil.write_Log("", "callAdNetwork");
        // AD Random Call for Weight
        if(nFailCount < 1) {
            // fp is passed as 0 to applyWeight and is not changed here.
            int fp = 0;
            // applyWeight receives the whole sorted list and the current entry and returns the
            // entry to start with, or null when none is chosen.
            AdEntry weightEntry = new AdWeight(mActivity, adList, ADS.ADTYPE.TYPE_REWARD.getName()).applyWeight(adinfo, fp);
            LogUtil.write_Log("AdWeight", "getOrder : " + adinfo.getOrder());
            // With no weighted pick, nFailCount is set to the last index, so the listener's
            // loadFailed, which adds one before comparing with the size, would go to its
            // end-of-list branch instead of trying another entry.
            if(weightEntry == null){
                nFailCount = adList.size() - 1;
                adinfo = adList.get(nFailCount);
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                return;
            }
            LogUtil.write_Log("AdWeight", "weightEntry getOrder : " + weightEntry.getOrder());
            // Here the adtype argument is replaced by the weighted entry's type, so the first
            // call's argument only matters when a pick exists.
            adinfo = weightEntry;
            adtype = adinfo.getAdtype();
            // Position is realigned to the chosen entry so that later failures carry on after it:
            // with order 3 chosen, nFailCount becomes 2 and the next failure tries index 3. This
            // relies on order matching index plus one, which the order-ascending sort gives for
            // orders 1..n.
            nFailCount = adinfo.getOrder() - 1;
        } else {
            // Sequential retries send a request log for each entry tried; the weighted first
            // attempt does not send one here.
            ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), adinfo);
        }

        // AD Loading
        switch (adtype) {
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdnetworkGoogleAdMob = new RewardGoogleAdMob();
                AdnetworkGoogleAdMob.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogleAdManager = new RewardGoogleAdManager();
                AdNetworkGoogleAdManager.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "c7923801-a94e-11ea-8e02-021baddf8c08":
                AdNetworkAdpie = new RewardAdpie();
                AdNetworkAdpie.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                AdNetworkAdop = new RewardAdop();
                AdNetworkAdop.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "ee5efa3b-6dd9-11ec-8e02-021baddf8c08":
                AdNetworkAdopNew = new RewardAtom();
                AdNetworkAdopNew.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                AdNetworkPangle = new RewardPangle();
                AdNetworkPangle.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "b0745bea-6069-11eb-8e02-021baddf8c08":
                // Three cases keep their existing adapter instance and create one only when the
                // field is null; the other cases replace the field with a new instance on every
                // call, so show and the lifecycle methods reach only the newest one.
                if (AdNetworkFyber == null) {
                    AdNetworkFyber = new RewardFyber();
                }
                AdNetworkFyber.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                // Open-bidding entries need the handler from the three-argument constructor;
                // without it the entry fails at once through mReward.loadFailed so the waterfall
                // can go on.
                if (_obhobj == null) {
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                    return;
                }
                _obhobj.callOBHAd(adinfo);
                break;
            case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                AdNetworkAdColony = new RewardAdColony();
                AdNetworkAdColony.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "2e88609b-d916-11e9-9e1d-02c31b446301":
                if (AdNetworkUnityAds == null) {
                    AdNetworkUnityAds = new RewardUnityAds();
                }
                AdNetworkUnityAds.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                if (AdNetworkApplovin == null) {
                    AdNetworkApplovin = new RewardApplovin();
                }
                AdNetworkApplovin.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "6c470ac8-6069-11eb-8e02-021baddf8c08":
                AdNetworkTapjoy = new RewardTapjoy();
                AdNetworkTapjoy.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "f32a2be4-476b-4ddb-85dc-27e98e81e111":
                AdNetworkInMobi = new RewardInMobi();
                AdNetworkInMobi.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "defa83bc-d2e0-11ea-8e02-021baddf8c08":
                AdNetworkIronSource = new RewardIronSource();
                AdNetworkIronSource.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            case "1e1947d2-eff2-11e9-9e1d-02c31b446301":
                AdNetworkVungle = new RewardVungle();
                AdNetworkVungle.loadReward(mReward, adinfo, mReward.adOpt, mReward.labelInfo);
                break;
            // An unmatched adtype starts no load and reports nothing from here.
            default:
                break;
        }
    }

    /**
     * Adds the entry to the list when the adapter module for its network is present.
     *
     * @param adtype ad network type of the entry
     */
    private void checkAdapter(String adtype, AdEntry adinfo, List<AdEntry> adList){
        // The adList parameter is the task's local list during parsing, not the outer field, and
        // the same entry can be added by at most one of the two groups because their adtype sets
        // differ.
        try {
            // Instantiating the adapter constant fails when the fc adapter module is missing
            Constant fcconst = new Constant();
            LogUtil.write_Log("", "Attach : " + "FCNetworkConnect");

            // Reached only after the fc Constant class was created, so these types are listed only
            // when that adapter module is loadable at runtime.
            switch (adtype) {
                case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                case "2e88609b-d916-11e9-9e1d-02c31b446301":
                case "f32a2be4-476b-4ddb-85dc-27e98e81e111":
                case "defa83bc-d2e0-11ea-8e02-021baddf8c08":
                case "1e1947d2-eff2-11e9-9e1d-02c31b446301":
                    adList.add(adinfo);
                    LogUtil.write_Log("", "FcAdapter add List");
                    break;
                default:
                    break;
            }
        }catch (Exception e) {
            String errMsg = e.getMessage();
            LogUtil.write_Log("", "Dettach FcAdapter");
        } catch (NoClassDefFoundError ne) {
            String errMsg = ne.getMessage();
            LogUtil.write_Log("", "Dettach FcAdapter NoClassDefFoundError!");
        }

        try {
            // Instantiating the adapter constant fails when the fnc adapter module is missing
            com.prilatec.adapter.fnc.Constant fncconst = new com.prilatec.adapter.fnc.Constant();
            LogUtil.write_Log("", "Attach : " + "FNCNetworkConnect");

            // Same rule for the fnc group: these types are listed only when the fnc Constant class
            // can be created.
            switch (adtype) {
                case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                case "143e7311-4538-11e9-9e1d-02c31b446301":
                case "ee5efa3b-6dd9-11ec-8e02-021baddf8c08":
                case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                case "b0745bea-6069-11eb-8e02-021baddf8c08":
                case "6c470ac8-6069-11eb-8e02-021baddf8c08":
                case "5e0ce4ec-57ec-4dbd-9703-dc330d027c40":
                case "c7923801-a94e-11ea-8e02-021baddf8c08":
                    LogUtil.write_Log("", "FncAdapter add List");
                    adList.add(adinfo);
                    break;
                default:
                    break;
            }
        }catch (Exception e) {
            String errMsg = e.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter");
        } catch (NoClassDefFoundError ne) {
            String errMsg = ne.getMessage();
            LogUtil.write_Log("", "Dettach FncAdapter NoClassDefFoundError");
        }
    }

    /**
     * Forwards pause only to adapters already created, using each adapter's own method: onPause
     * for most, onDestroy for two fields and onStop for one.
     */
    public void onPause() {
        if(mActivity != null) {
            if(AdNetworkGoogleAdManager != null){
                AdNetworkGoogleAdManager.onPause();
            }
            // The same GoogleAdManager instance receives onDestroy right after onPause whenever it
            // exists.
            if(AdNetworkGoogleAdManager != null){
                AdNetworkGoogleAdManager.onDestroy();
            }
            if(AdNetworkFyber != null){
                AdNetworkFyber.onDestroy();
            }
            if(AdNetworkAdop != null){
                AdNetworkAdop.onPause();
            }
            if(AdNetworkAdColony != null){
                AdNetworkAdColony.onPause();
            }
            if(AdNetworkIronSource != null){
                AdNetworkIronSource.onPause();
            }
            // This adapter is driven with onStop here and onStart in onResume instead of pause and
            // resume.
            if(AdNetworkTapjoy != null){
                AdNetworkTapjoy.onStop();
            }

        }
    }
    
    /**
     * Mirrors onPause for the adapters that have a resume step; the field that got only onDestroy
     * in onPause gets nothing here.
     */
    public void onResume() {
        if(mActivity != null) {
            if(AdNetworkGoogleAdManager != null){
                AdNetworkGoogleAdManager.onResume();
            }
            if(AdNetworkAdop != null){
                AdNetworkAdop.onResume();
            }
            if(AdNetworkAdColony != null){
                AdNetworkAdColony.onResume();
            }
            if(AdNetworkIronSource != null) {
                AdNetworkIronSource.onResume();
            }
            if(AdNetworkTapjoy != null){
                AdNetworkTapjoy.onStart();
            }

        }
    }

    /*
     * Class For Water Fall
     * 
     */
    private class WarTerFallTask {
        /**
         * Key names read from each child of the "ads" object; ADCODE through REGION are copied
         * into AdEntry fields.
         */
        protected static final String ADCODE = "adcode";
        protected static final String PUBID = "pubid";
        protected static final String PASSBACK = "passback";
        protected static final String ADTYPE = "adtype";
        protected static final String ADVIDX = "advidx";
        protected static final String AREAIDX = "areaidx";
        protected static final String ORDER = "order";
        protected static final String ADWEIGHT = "adweight";
        protected static final String WIDTH = "width";
        protected static final String HEIGHT = "height";
        protected static final String PRICE = "adv_price";
        protected static final String REGION = "region";
        protected Disposable backgroundTask;
        /**
         * Both flags are set together on every failure path; isCancelled empties the list, and
         * isHouseAd makes cancel report the failure.
         */
        private boolean isHouseAd = false;
        private boolean isCancelled = false;
        private String _zoneid = "";
        private String _adid = "";
        private String _cuid = "";
        /**
         * Area index of the entry whose order is 1, stamped on every parsed entry as its real zone
         * id; it stays empty when no entry has order 1.
         */
        private String _realzoneid = "";
        /**
         * Area index of the open-bidding entry; when it is non-empty the list is sorted and
         * processed differently.
         */
        private String _obareaidx = "";
        private JSONObject _jsonObj;
        
        /**
         * 생성자
         * 
         */
        public WarTerFallTask(JSONObject jo, AdEntry adinfo) {
            // Zone id, ad id and cuid come from the template entry once and are copied into every
            // entry built from the JSON.
            _jsonObj = jo;
            _zoneid = adinfo.getZoneid();
            _adid = adinfo.getAdid();
            _cuid = adinfo.getCuid();
        }
        
        protected void execute() {
            // The callable runs on an IO thread and returns the finished list; the subscriber runs
            // on the Android main thread, where callAdNetwork and the adapters are started.
            backgroundTask = Observable.fromCallable(() -> {
                List<AdEntry> adList = new ArrayList<>();
                try {
                    JSONObject jOAds = _jsonObj.getJSONObject("ads");
                    // One UUID is shared by all entries of a single load, tying them to the same
                    // waterfall run.
                    String _uuid = UUID.randomUUID().toString();
                    Iterator<String> keys = jOAds.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject objJson = jOAds.getJSONObject(key);
                        // If several entries have order 1, the last one seen in key order wins.
                        if (objJson.has("areaidx") && objJson.has("order")) {
                            if(objJson.getInt(ORDER) == 1){
                                _realzoneid = objJson.getString(AREAIDX);
                            }
                        }
                        // JSONObject.get throws when the key is missing, so a child without
                        // "adtype" sends the whole parse to the catch below and the load fails.
                        if ("e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(objJson.get(ADTYPE))) {
                            _obareaidx = objJson.getString(AREAIDX);
                        }
                    }

                    // A second pass is needed because _realzoneid from the first pass must be
                    // known before any entry is built.
                    Iterator<String> innerkeys = jOAds.keys();
                    while (innerkeys.hasNext()) {
                        String key = innerkeys.next();
                        JSONObject objJson = jOAds.getJSONObject(key);

                        String _adcode = "";
                        if (objJson.has(ADCODE)) {
                            _adcode = objJson.getString(ADCODE);
                        }

                        String _pubid = "";
                        if (objJson.has(PUBID)) {
                            _pubid = objJson.getString(PUBID);
                        }

                        String _passback = "";
                        if (objJson.has(PASSBACK)) {
                            _passback = objJson.getString(PASSBACK);
                        }

                        String _adtype = "";
                        if (objJson.has(ADTYPE)) {
                            _adtype = objJson.getString(ADTYPE);
                        }

                        String _advidx = "";
                        if (objJson.has(ADVIDX)) {
                            _advidx = objJson.getString(ADVIDX);
                        }

                        String _areaidx = "";
                        if (objJson.has(AREAIDX)) {
                            _areaidx = objJson.getString(AREAIDX);
                        }

                        // Missing numeric keys default to 0 and missing string keys to an empty
                        // string, so entries are built from partial JSON.
                        int _adweight = 0;
                        if (objJson.has(ADWEIGHT)) {
                            _adweight = objJson.getInt(ADWEIGHT);
                        }

                        int _order = 0;
                        if (objJson.has(ORDER)) {
                            _order = objJson.getInt(ORDER);
                        }

                        String _width = "";
                        if (objJson.has(WIDTH)) {
                            _width = objJson.getString(WIDTH);
                        }

                        String _height = "";
                        if (objJson.has(HEIGHT)) {
                            _height = objJson.getString(HEIGHT);
                        }

                        String _price = "";
                        if(objJson.has(PRICE)){
                            _price = objJson.getString(PRICE);
                        }

                        String _region = "";
                        if(objJson.has(REGION)){
                            _region = objJson.getString(REGION);
                        }

                        // Each entry is built whether or not it is kept; only checkAdapter or the
                        // switch below adds it to the list.
                        AdEntry adinfo = new AdEntry("");
                        adinfo.setAdid(_adid);
                        adinfo.setUuid(_uuid);
                        adinfo.setZoneid(_zoneid);
                        adinfo.setCuid(_cuid);
                        adinfo.setWidth(_width);
                        adinfo.setHeight(_height);
                        adinfo.setAdcode(_adcode);
                        adinfo.setPubid(_pubid);
                        adinfo.setAdtype(_adtype);
                        adinfo.setAdvidx(_advidx);
                        adinfo.setAreaidx(_areaidx);
                        adinfo.setWeight(_adweight);
                        adinfo.setOrder(_order);
                        adinfo.setPrice(_price);
                        adinfo.setRegion(_region);
                        adinfo.setRealzoneid(_realzoneid);
                        adinfo.setPassback(_passback);

                        // Every entry built here is marked as a cross call.
                        adinfo.setCrossCall(true);

                        // Entries for adapter-module networks are added only when their module is
                        // present.
                        checkAdapter(_adtype, adinfo, adList);

                        // The two built-in types and the open-bidding type are added without an
                        // adapter check; any other type not added by checkAdapter is dropped.
                        switch (_adtype) {
                            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
                                adList.add(adinfo);
                                LogUtil.write_Log("", "Basic add List in");
                                break;
                        }
                    }

                    // An empty list is turned into an exception so that it takes the same failure
                    // path as a parse error.
                    if (adList.size() < 1) {
                        LogUtil.write_Log("", "adList null");
                        throw new Exception("WarTerFallTask size 0");
                    }

                } catch (Exception e) {
                    // Failures are caught inside the callable, so the subscriber still gets a
                    // list, emptied below, instead of onError.
                    isHouseAd = true;
                    isCancelled = true;
                    e.printStackTrace();
                }

                // Entries added before an exception are discarded, so a partly parsed list is
                // never used.
                if (isCancelled) {
                    adList.clear();
                }
                if(!adList.isEmpty()) {
                    // With an open-bidding entry present the list is sorted by CompareFPDesc and
                    // then passed through processNewAdList; exceptions from this step are outside
                    // the try and reach the onError handler.
                    if (_obareaidx.isEmpty() == false) {
                        Collections.sort(adList, new AdEntry.CompareFPDesc());
                        adList = AdEntry.processNewAdList(adList);
                        LogUtil.write_Log("", "WaterFallRewardTask processNewAdList : " + adList.size());
                    } else {
                        // Ascending order gives index = order - 1, e.g. orders 2, 1, 3 become 1,
                        // 2, 3 at indexes 0, 1, 2, which callAdNetwork relies on when it sets
                        // nFailCount.
                        Collections.sort(adList, new AdEntry.CompareOrderAsc());
                    }

                    for (AdEntry adEntryLog : adList) {
                        LogUtil.write_Log("", "BaseReward log : " + adEntryLog.toString());
                    }
                }

                return adList;
            })

                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(adList -> {

                        // Reports the parse failure through cancel before the empty list below is
                        // skipped.
                        if (isCancelled) {
                            cancel();
                        }

                        if (!adList.isEmpty()) {
                            try {
                                // Published to the outer field only here on the main thread, which
                                // the listener's loadFailed later reads when it advances.
                                WaterFallReward.this.adList = adList;
                                LogUtil.write_Log("", "onPostExecute adList size : " + WaterFallReward.this.adList.size());
                                // nFailCount is normally 0 here because the listener resets it
                                // when a waterfall runs out, so callAdNetwork takes the weighted
                                // first-attempt branch.
                                adinfo = adList.get(nFailCount);
                                String adtype = adinfo.getAdtype();
                                LogUtil.write_Log(adtype, "Adcode : " + (adinfo != null ? adinfo.getAdcode() : adinfo));
                                callAdNetwork(adtype);
                            }catch(Exception e) {
                                // An exception thrown while starting the first network is only
                                // logged; no failure is reported to the reward from here.
                                LogUtil.write_Log("", "WaterFallRewardTask onPostExecute Error");
                                e.printStackTrace();
                            }
                        }

                        // The callable emits a single list, so the subscription is disposed once
                        // that list has been handled.
                        backgroundTask.dispose();
                    }, throwable -> {
                        // Reached for throwables raised outside the callable's try, such as during
                        // sorting; it marks the load as failed and reports it through cancel.
                        LogUtil.write_Log("", "WaterFallRewardTask subscribe onError : " + throwable.toString());
                        isCancelled = true;
                        isHouseAd = true;
                        cancel();
                    });
        }

        /*
         * Control Cancel
         */
        protected void cancel() {
            // Report the load failure when no usable ad list was built
            if (isHouseAd == true) {
                // The failure goes to mReward.loadFailed with a null entry, since no entry was
                // chosen; exceptions from that call are printed and not rethrown.
                try {
                    LogUtil.write_Log("", "Fail Load AD");
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } // cancel end
    }
}
