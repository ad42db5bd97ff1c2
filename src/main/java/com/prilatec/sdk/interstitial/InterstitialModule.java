package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilatec.adapter.fnc.interstitial.InterstitialAtomActivity;
import com.prilatec.adapter.fnc.interstitial.InterstitialCoupang;
import com.prilatec.adapter.fnc.interstitial.InterstitialTeads;
import com.prilatec.sdk.AdModuleListener;
import com.prilatec.sdk.AdWaterfall;
import com.prilatec.sdk.FullScreenAd;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

/**
 * The interstitial of one zone: load() tries the zone's ad list in order, show() shows the ad that
 * loaded. The house ad's adcode is its HTML page.
 */
public class InterstitialModule implements FullScreenAd {
    /** The network id of the adapter that loaded, set by the adapter before it calls loadAd(). */
    public String nSuccesCode = null;

    private final Activity mActivity;
    private final AdWaterfall waterfall;
    private AdModuleListener listener = new AdModuleListener() {};
    private Runnable showAction = null;

    public InterstitialModule(Activity activity, String zoneId) {
        mActivity = activity;
        waterfall = new AdWaterfall(activity, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), zoneId, entry -> {
            ARPMEntry label = new ARPMEntry();
            switch (entry.getAdtype()) {
                case ADS.NETWORK_COUPANG:
                    InterstitialCoupang coupang = new InterstitialCoupang();
                    showAction = coupang::Show;
                    coupang.loadInterstitial(this, entry, label);
                    return true;
                case ADS.NETWORK_TEADS:
                    InterstitialTeads teads = new InterstitialTeads();
                    showAction = teads::Show;
                    teads.loadInterstitial(this, entry, label);
                    return true;
                case ADS.NETWORK_HOUSE:
                    showAction = () -> {
                        Intent intent = new Intent(mActivity, InterstitialAtomActivity.class);
                        intent.putExtra("adopAdCode", entry.getAdcode());
                        mActivity.startActivity(intent);
                        showAd();
                    };
                    nSuccesCode = ADS.NETWORK_HOUSE;
                    loadAd();
                    return true;
                default:
                    return false;
            }
        }, () -> listener.onFailedAd());
    }

    @Override
    public void setListener(AdModuleListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        nSuccesCode = null;
        waterfall.load();
    }

    @Override
    public void show() {
        if (nSuccesCode != null && showAction != null) showAction.run();
    }

    public Context getContext() {
        return mActivity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public void loadAd() {
        listener.onLoadAd();
    }

    public void loadFailed(String logType) {
        waterfall.next();
    }

    public void showAd() {
        listener.onShowAd();
    }

    public void loadClose() {
        listener.onCloseAd();
    }
}
