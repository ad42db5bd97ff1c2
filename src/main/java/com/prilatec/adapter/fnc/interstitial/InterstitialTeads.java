/*
 * Loads a Teads inRead ad for the interstitial module and, after a successful load, shows it in a
 * separate activity. loadInterstitial reads the zone id from the AdEntry pubid, builds placement
 * settings (debug mode when Common.isDEBUG), creates an inRead placement and requests an ad. The
 * listener answers asynchronously: on success it stores the view in the static inReadMap under the
 * zone id, sets isLoaded and reports success to the module; on failure it reports loadFailed. Show
 * must come after a successful load; it reports showAd, then popUp starts
 * InterstitialTeadsActivity with that same zone id as the "inread" extra and reports loadClose
 * when the activity returns its result.
 */
package com.prilatec.adapter.fnc.interstitial;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.interstitial.teads.InterstitialTeadsActivity;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialModule;

import java.util.HashMap;
import java.util.Map;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdPlacementSettings;
import tv.teads.sdk.AdRatio;
import tv.teads.sdk.AdRequestSettings;
import tv.teads.sdk.InReadAdPlacement;
import tv.teads.sdk.InReadAdViewListener;
import tv.teads.sdk.TeadsSDK;
import tv.teads.sdk.renderer.InReadAdView;

public class InterstitialTeads  {
    /**
     * TAG serves three purposes: it is the log tag, the success code written to the module, and
     * the value loadInterstitial returns.
     */
    private String TAG = "Teads";
    private String APP_ID = null;
    private String ZONE_ID = null;

    private InterstitialModule mInterstitial;
    private ARPMEntry mLabelEntry;
    private AdEntry adEntry;

    private AdPlacementSettings placementSettings = null;
    private InReadAdView mInReadAdView = null;
    private AppCompatActivity mActivity = null;
    private InReadAdPlacement adPlacement;  //inRead

    /**
     * Static, so these maps are shared by every instance and outlive it; a later load for the same
     * zone id overwrites that zone's entry.
     */
    public static Map<String, InReadAdView> inReadMap = new HashMap<>();
    public static Map<String, AdOpportunityTrackerView> adTrackViewMap = new HashMap<>();

    //로드상태 체크
    private boolean isLoaded = false;


    /**
     * Returns TAG at once, whatever the outcome; the real result reaches the module later through
     * the listener's loadAd or loadFailed.
     */
    public String loadInterstitial(InterstitialModule mInterstitialModule, AdEntry mAdEntry, ARPMEntry mLabel) {

        mInterstitial = mInterstitialModule;
        mLabelEntry = mLabel;
        adEntry = mAdEntry;
        APP_ID = adEntry.getAdcode();
        ZONE_ID = adEntry.getPubid();

        // Runs outside the try, so a current activity that is not an AppCompatActivity throws
        // ClassCastException to the caller instead of reporting loadFailed.
        mActivity = (AppCompatActivity) mInterstitial.getCurrentActivity();

        try {

            if(Common.isDEBUG()){
                placementSettings = new AdPlacementSettings.Builder()
                        .enableDebug()
                        .build();
            }else {
                placementSettings = new AdPlacementSettings.Builder()
                        .build();
            }

            AdRequestSettings adRequest = new AdRequestSettings.Builder()
                    .build();

            // ZONE_ID (the pubid) must parse as an int. A null or non-numeric value throws here
            // and the load fails.
            adPlacement = TeadsSDK.INSTANCE.createInReadPlacement(mInterstitial.getContext(),
                                                                  Integer.parseInt(ZONE_ID),
                                                                  placementSettings);
            adPlacement.requestAd(adRequest, new InReadAdViewListener() {
                @Override
                public void onAdReceived(@NonNull InReadAdView adView, @NonNull AdRatio adRatio) {
                    FNCLog.write(TAG, "onAdReceived");
                    mInReadAdView = adView;
                    // The view is stored in the map before success is reported, so it is already
                    // available under the zone id when the module goes on to show it.
                    inReadMap.put(ZONE_ID, mInReadAdView);

                    isLoaded = true;
                    mInterstitial.nSuccesCode  = TAG;
                    mInterstitial.loadAd();
                }

                @Override
                public void adOpportunityTrackerView(@NonNull AdOpportunityTrackerView adOpportunityTrackerView) {
                    FNCLog.write(TAG, "adOpportunityTrackerView");
                    adTrackViewMap.put(ZONE_ID, adOpportunityTrackerView);
                }

                @Override
                public void onFailToReceiveAd(@NonNull String s) {
                    FNCLog.write(TAG, "onFailToReceiveAd : " + s);
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    // Clearing the flag makes a later Show do nothing for this failed request.
                    isLoaded = false;



                }

                @Override
                public void onAdRatioUpdate(@NonNull AdRatio adRatio) {
                    FNCLog.write(TAG, "onAdRatioUpdate");
                }

                @Override
                public void onAdImpression() {
                    FNCLog.write(TAG, "onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    FNCLog.write(TAG, "onAdClicked");
                }

                @Override
                public void onAdError(int i, @NonNull String s) {
                    FNCLog.write(TAG, "onAdError : " + i + "/" + s);
                }

                @Override
                public void onAdClosed() {
                    FNCLog.write(TAG, "onAdClosed");
                }

                @Override
                public void onAdExpandedToFullscreen() {
                    FNCLog.write(TAG, "onAdExpandedToFullscreen");
                }

                @Override
                public void onAdCollapsedFromFullscreen() {
                    FNCLog.write(TAG, "onAdCollapsedFromFullscreen");
                }
            });


        }catch (Exception e){
            FNCLog.write(TAG, "loadInterstitial error : " + e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }



        return TAG;
    }

    private void popUp (){
        Intent intent = new Intent(mActivity, InterstitialTeadsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The zone id is the key under which onAdReceived stored the view in inReadMap.
        intent.putExtra("inread", ZONE_ID);

        //돌아온 값으로 창이 닫힌 것을 감지함
        InterstitialTeadsActivity.setResultListener(new InterstitialTeadsActivity.ResultListener() {
            @Override
            public void onResult() {
                FNCLog.write(TAG, "onResult");
                mInterstitial.loadClose();
            }
        });

        mActivity.startActivity(intent);
    }

    public void Show(){
        FNCLog.write(TAG, "Teads Show");

        // Guards against Show before loadInterstitial, or after a load that threw before the
        // placement was created.
        if (adPlacement == null) {
            return;
        }


        if(isLoaded){
            // showAd is reported before the activity is started.
            mInterstitial.showAd();
            popUp();
        }
    }




}
