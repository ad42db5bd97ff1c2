/*
 * Loads and shows one zone's reward ad through FullScreenAd's entry list. Only entries of one
 * network get an adapter. That adapter reports back through the load, show, click, complete, skip
 * and close methods, which forward to the listener, and through loadFailed, which moves on to the
 * next entry. The AdEntry arguments are not used.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;

import com.prilatec.adapter.fnc.reward.RewardCoupang;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.FullScreenAd;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

/**
 * The reward ad of one zone: load() tries the zone's ad list in order, show() shows the ad that
 * loaded.
 */
public class RewardModule extends FullScreenAd {
    /**
     * Kept as a field so that show() can reach the adapter that was started last.
     */
    private RewardCoupang coupang = null;

    public RewardModule(Activity activity, String zoneId) {
        super(activity, ADS.ADTYPE.TYPE_REWARD.getName(), zoneId);
    }

    @Override
    protected boolean startAdapter(AdEntry entry) {
        // Any other network gets false, and no adapter is created for it.
        if (!ADS.NETWORK_COUPANG.equals(entry.getAdtype())) return false;
        coupang = new RewardCoupang();
        coupang.loadReward(this, entry, new ARPMEntry());
        return true;
    }

    @Override
    public void show() {
        // nSuccesCode is only set after an entry has loaded; until then show() does nothing.
        if (nSuccesCode != null) coupang.Show();
    }

    public void loadAd(AdEntry adEntry) {
        listener.onLoadAd();
    }

    public void loadFailed(String logType, AdEntry adEntry) {
        // next() comes from FullScreenAd and tries the following entry; logType is ignored.
        next();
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
