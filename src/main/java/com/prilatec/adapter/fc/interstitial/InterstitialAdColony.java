/*
 * Requests an AdColony interstitial for the host InterstitialModule and tells the module when it
 * is filled, unfilled, shown or closed. loadInterstitial builds the app options from AdOption,
 * configures AdColony and requests the zone with the shared listener. A filled ad is kept in
 * mInterstitialAdColony, which Show and onDestroy act on and onResume replaces when it is missing
 * or expired.
 */
package com.prilatec.adapter.fc.interstitial;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialModule;

public class InterstitialAdColony {

    private String TAG = "e0d7c94e-d391-11e9-9e1d-02c31b446301";

    private com.prilatec.sdk.interstitial.InterstitialModule mInterstitial;
    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    private String APP_ID = null;
    private String ZONE_ID = null;

    private com.prilatec.sdk.arpm.model.ARPMEntry mLabelEntry;

    private AdColonyAppOptions appOptions;
    private AdColonyInterstitial mInterstitialAdColony;


    /**
     * Returns TAG whether or not setup succeeded; a failure is reported through loadFailed
     * instead.
     */
    public String loadInterstitial(InterstitialModule mInterstitial, AdEntry adEntry, ARPMEntry mLabelEntry) {
        try {
            this.mInterstitial = mInterstitial;

            adOpt = AdOption.getInstance();

            this.mLabelEntry = mLabelEntry;

            APP_ID = adEntry.getAdcode();
            ZONE_ID = adEntry.getPubid();
            appOptions = new AdColonyAppOptions().setKeepScreenOn(true);

            // A child-directed setting marks the COPPA framework as required for AdColony.
            if (adOpt.isChildDirected() == true){
                appOptions.setPrivacyFrameworkRequired("COPPA", true);
            }

            // With server-side callbacks on, the user id from AdOption is handed to AdColony so
            // rewards can be matched server-side.
            if (adOpt.getUseServerSideCallback()) {
                appOptions.setUserID(adOpt.getCuid());
                LogUtil.write_Log(TAG, "Use Callback-To-Callback 서버");
            } else {
                LogUtil.write_Log(TAG, "Don't Use Callback-To-Callback 서버");
            }
            // Configuration has to precede the request below, and it uses the module's current
            // activity.
            AdColony.configure(mInterstitial.getCurrentActivity(), appOptions, APP_ID);
            LogUtil.write_Log(TAG, "UMP status : " + appOptions.getPrivacyFrameworkRequired("GDPR"));

            AdColony.requestInterstitial(ZONE_ID, listener);
        } catch (Exception e) {
            LogUtil.write_Log(TAG, "Exception loadInterstitial : " + e.getMessage());
            // Any setup error is reported as code 300 and TYPE_FAIL.
            new BMAdError(300).printMsg();
            this.mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }

        return TAG;
    }

    private AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            mInterstitialAdColony = ad;
            // Records this adapter's tag as the success code before the module is told the ad
            // loaded.
            mInterstitial.nSuccesCode = TAG;
            mInterstitial.loadAd();

            LogUtil.write_Log(TAG, "onRequestFilled");
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {

            LogUtil.write_Log(TAG, "onRequestNotFilled : " + zone.getZoneID());

            new BMAdError(301).printMsg(TAG, zone.getZoneID());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {

            LogUtil.write_Log(TAG, "onRewardedVideoAdOpend");
        }

        // An expiring ad triggers a fresh request for the same zone with this listener, and the
        // module is told the ad is closed.
        @Override
        public void onExpiring(AdColonyInterstitial ad){

            if (ZONE_ID != null) {
                AdColony.requestInterstitial(ZONE_ID, this);
            }

            LogUtil.write_Log(TAG, "onExpiring");

            mInterstitial.loadClose();
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {

            LogUtil.write_Log(TAG, "OnClosed");

            mInterstitial.loadClose();
        }

    };

    /**
     * Requests again on resume when no ad was filled yet or the stored one has expired.
     */
    public void onResume() {
        if (mInterstitialAdColony == null || mInterstitialAdColony.isExpired()) {
            AdColony.requestInterstitial(ZONE_ID, listener);
        }
    }

    public void onDestroy() {
        if (mInterstitialAdColony != null) {
            mInterstitialAdColony.destroy();
        }
    }

    /**
     * Does nothing until onRequestFilled has stored an ad; otherwise the ad is shown before the
     * module is notified.
     */
    public void Show() {
        if (mInterstitialAdColony != null)
        {
            mInterstitialAdColony.show();
            mInterstitial.showAd();
        }
    }
}
