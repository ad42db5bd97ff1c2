/*
 * Handles a Coupang interstitial in two steps. loadInterstitial fetches and checks the product
 * data and reports fill or no fill to the InterstitialModule, and Show later hands that data to
 * InterstitialCoupangActivity. Show registers the listener under the entry's uuid and passes that
 * uuid as "listener_key", so the Activity side can reach the same callbacks. The listener's
 * onClickAd sets isClicked, and onCloseAd uses it to start an AdFrequency block before it reports
 * the close.
 */
package com.prilatec.adapter.fnc.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilatec.adapter.fnc.CoupangConfig;
import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.interstitial.coupang.InterstitialCoupangActivity;
import com.prilatec.adapter.fnc.interstitial.coupang.InterstitialCoupangListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialModule;

import org.json.JSONArray;

/**
 * AdopCoupang Interstitial
 */
public class InterstitialCoupang {
    private String TAG = "d34710de-0e82-11ee-bb90-026864a21938";
    private InterstitialCoupangListener mAdopCoupangInterstitialListener;
    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    private String[] adcode = null;
    private InterstitialModule mInterstitial;
    private Context mContext;
    private Activity mActivity;
    private ARPMEntry mLabelEntry;
    private JSONArray coupangAdData;
    private int serverTimeData;
    /**
     * Set only by onClickAd and never reset, so once a click happens it stays true for this
     * instance.
     */
    private boolean isClicked = false;

    /**
     * Only fetches and checks the Coupang data. Nothing is shown until Show(). The returned TAG
     * identifies this adapter, and an exception here is reported to mInterstitial as a failed load.
     */
    public String loadInterstitial(InterstitialModule module, AdEntry adEntry, ARPMEntry labelEntry) {
        try {
            mLabelEntry = labelEntry;
            mInterstitial = module;
            adOpt = AdOption.getInstance();
            this.adEntry = adEntry;
            mContext = mInterstitial.getContext();
            mActivity = mInterstitial.getCurrentActivity();
            // Split on a literal pipe, and field index 3 holds the block minutes read in
            // onCloseAd.
            adcode = this.adEntry.getAdcode().split("\\|");
            FNCLog.write(TAG, "loadReward");
            setListener();
            load();
        } catch (Exception e) {
            // An exception during setup is reported as TYPE_FAIL, while an empty or failed fetch
            // later becomes TYPE_NOFILL through onFailedAd.
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }

        return TAG;
    }

    private void load() {
        // Message must equal "success" and the data array must be non-empty. The array is kept
        // whole for Show, and no image is fetched here.
        CoupangConfig.requestAd(adEntry)
                .subscribe(object -> {
                    if (object == null) {
                        mAdopCoupangInterstitialListener.onFailedAd();
                        LogUtil.write_Log("", "coupangApiResponseData null");
                    } else {
                        String message = object.getString("Message");

                        coupangAdData = object.getJSONArray("data");

                        if (message.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
                            mAdopCoupangInterstitialListener.onLoadAd();
                        } else {
                            LogUtil.write_Log(TAG, "coupangAdData.length() 0 : ");
                            mAdopCoupangInterstitialListener.onFailedAd();
                        }
                    }
                }, throwable -> {
                    LogUtil.write_Log("", "AdopCoupang Data Pasing Error : " + throwable.toString());
                    mAdopCoupangInterstitialListener.onFailedAd();
                });

    }

    private void setListener() {
        mAdopCoupangInterstitialListener = new InterstitialCoupangListener() {
            @Override
            public void onLoadAd() {
                FNCLog.write(TAG, "onLoadAd");
                // This is the same TAG string that loadInterstitial returns.
                mInterstitial.nSuccesCode = TAG;
                mInterstitial.loadAd();
            }

            @Override
            public void onFailedAd() {
                FNCLog.write(TAG, "onFailedAd");
                // Error code 301 is used for every failure path here, whether the response was
                // null, empty or threw.
                new BMAdError(301).printMsg(TAG, "Coupang Ad Data Empty");
                mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
            }

            @Override
            public void onClickAd() {
                FNCLog.write(TAG, "onClickAd");
                isClicked = true;
            }

            @Override
            public void onCloseAd() {
                FNCLog.write(TAG, "onCloseAd");
                if (isClicked && CoupangConfig.hasBlockTime(adcode)) {
                    AdFrequency adFrequency = AdFrequency.getInstance(mContext);
                    // Converts minutes to milliseconds, so "5" gives 300000. It runs only if a
                    // click happened before the close and the fourth field is a number.
                    adFrequency.setAdBlockTime(Integer.parseInt(adcode[3]) * 60 * 1000);
                    adFrequency.start();
                }
                if (mInterstitial != null) {
                    mInterstitial.loadClose();
                }
            }

            @Override
            public void onShowAd() {
                FNCLog.write(TAG, "onShowAd");
                 mInterstitial.showAd();
            }
        };
    }

    /**
     * Call this only after onLoadAd, because coupangAdData is set only once a response arrives and
     * Show reads it. The listener is registered before startActivity so the Activity can look it
     * up by uuid. onShowAd is reported right after the start request, not when the Activity
     * becomes visible.
     */
    public void Show() {
        InterstitialCoupangActivity.setInterstitialAdopCoupangListener(adEntry.getUuid(), mAdopCoupangInterstitialListener);
        Intent intent = new Intent(mContext, InterstitialCoupangActivity.class);
        // A JSONArray cannot go into an Intent directly, so it travels as its JSON text.
        intent.putExtra("coupangAdData", coupangAdData.toString());
        intent.putExtra("listener_key", adEntry.getUuid());
        mActivity.startActivity(intent);
        mAdopCoupangInterstitialListener.onShowAd();
    }
}
