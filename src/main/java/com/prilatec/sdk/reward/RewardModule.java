package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.adapter.fnc.reward.RewardCoupang;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdModuleListener;
import com.prilatec.sdk.AdWaterfall;
import com.prilatec.sdk.FullScreenAd;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

/**
 * The reward ad of one zone: load() tries the zone's ad list in order, show() shows the ad that
 * loaded.
 */
public class RewardModule implements FullScreenAd {
    /** The network id of the adapter that loaded, set by the adapter before it calls loadAd(). */
    public String nSuccesCode = null;

    private final Activity mActivity;
    private final AdWaterfall waterfall;
    private AdModuleListener listener = new AdModuleListener() {};
    private RewardCoupang coupang = null;

    public RewardModule(Activity activity, String zoneId) {
        mActivity = activity;
        waterfall = new AdWaterfall(activity, ADS.ADTYPE.TYPE_REWARD.getName(), zoneId, entry -> {
            if (!ADS.NETWORK_COUPANG.equals(entry.getAdtype())) return false;
            coupang = new RewardCoupang();
            coupang.loadReward(this, entry, new ARPMEntry());
            return true;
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
        if (nSuccesCode != null) coupang.Show();
    }

    public Context getContext() {
        return mActivity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public void loadAd(AdEntry adEntry) {
        listener.onLoadAd();
    }

    public void loadFailed(String logType, AdEntry adEntry) {
        waterfall.next();
    }

    public void showAd(AdEntry adEntry) {
        listener.onShowAd();
    }

    public void loadClicked(AdEntry adEntry) {
        listener.onClickAd();
    }

    public void loadCompleted(AdEntry adEntry) {
        listener.onCompleteAd();
    }

    public void loadSkipped(AdEntry adEntry) {
        listener.onSkipAd();
    }

    public void loadClosed(AdEntry adEntry) {
        listener.onCloseAd();
    }
}
