/*
 * Wraps the Mobon SDK's full-screen InterstitialDialog. loadInterstitial sets up the SDK with the
 * ad code and the dialog with the pub id as unit id, registers a callback, then starts loading.
 * The callback turns the load result into loadAd or loadFailed on the InterstitialModule and
 * forwards the close. Show then displays the dialog and reports showAd.
 */
package com.prilatec.adapter.fnc.interstitial;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.mobon.sdk.InterstitialDialog;
import com.mobon.sdk.Key;
import com.mobon.sdk.MobonSDK;
import com.mobon.sdk.callback.iMobonInterstitialAdCallback;

/**
 * MobonInterstitial
 */
public class InterstitialMobon {
    private String TAG = "259737b6-b23d-11e7-8214-02c31b446301";
    private InterstitialModule mInterstitial;
    private ARPMEntry mLabelEntry;
    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    private MobonSDK mobonSDK;
    private InterstitialDialog mobonInterstitial;

    public String loadInterstitial(InterstitialModule module, AdEntry adEntry, ARPMEntry labelEntry) {
        try {
            mInterstitial = module;
            adOpt = AdOption.getInstance();
            this.adEntry = adEntry;
            mLabelEntry = labelEntry;

            // The MobonSDK instance gets the ad code before the dialog is built. It also gets the
            // kids age flag when AdOption marks the app as child directed.
            mobonSDK = new MobonSDK(mInterstitial.getCurrentActivity(), this.adEntry.getAdcode());

            // if publisher set "child Directed" true
            if (adOpt.isChildDirected())
                mobonSDK.setAgeKids(true);

            mobonInterstitial = new InterstitialDialog(mInterstitial.getCurrentActivity())
                    .setType(Key.INTERSTITIAL_TYPE.FULL)
                    .setUnitId(this.adEntry.getPubid())
                    .build();

            // The callback is registered before loadAd, so it is in place when the load result
            // arrives.
            mobonInterstitial.setAdListener(new iMobonInterstitialAdCallback() {
                @Override
                public void onLoadedAdInfo(boolean state, String msg) {
                    FNCLog.write(TAG, "onLoadedAdInfo : " + state);
                    if (state) {
                        mInterstitial.nSuccesCode = TAG;
                        mInterstitial.loadAd();
                    } else {
                        new BMAdError(301).printMsg(TAG, msg);
                        // Only the exact message "No fill" counts as no fill; any other message,
                        // including other casing, is reported as TYPE_FAIL.
                        if (msg.equals("No fill"))
                            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                        else
                            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                }
                @Override
                public void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode) {
                    FNCLog.write(TAG, "onClickEvent : " + keyCode);
                }

                @Override
                public void onOpened() {
                    FNCLog.write(TAG, "onOpened");
                }

                @Override
                public void onClosed() {
                    FNCLog.write(TAG, "onClosed");
                    // Clicks and opening are only logged. Besides the load result, the close is
                    // the one event that reaches the module.
                    mInterstitial.loadClose();
                }
            });
            mobonInterstitial.loadAd();

        } catch (Exception e) {
            new BMAdError(300).printMsg(TAG, e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }

        return TAG;
    }

    public void Show() {
        // Does nothing when loadInterstitial never built the dialog, and showAd is reported as
        // soon as show() returns.
        if (mobonInterstitial != null) {
            mobonInterstitial.show();
            mInterstitial.showAd();
        }
    }
}
