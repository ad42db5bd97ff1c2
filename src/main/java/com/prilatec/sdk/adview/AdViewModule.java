package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilatec.adapter.fnc.adview.AdViewCoupang;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdModuleListener;
import com.prilatec.sdk.AdWaterfall;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

/**
 * The banner view of one zone. load() tries the zone's ad list in order; the adapter that loads
 * adds its banner to this view.
 */
public class AdViewModule extends RelativeLayout {
    private final Activity mActivity;
    private final AdWaterfall waterfall;
    private AdModuleListener listener = new AdModuleListener() {};
    /** The adapter at work; kept so that it lives until its image arrives. */
    private AdViewCoupang coupang = null;

    public AdViewModule(Activity activity, String zoneId) {
        super(activity);
        mActivity = activity;
        waterfall = new AdWaterfall(activity, ADS.ADTYPE.TYPE_BANNER.getName(), zoneId, entry -> {
            if (!ADS.NETWORK_COUPANG.equals(entry.getAdtype())) return false;
            coupang = new AdViewCoupang();
            coupang.loadAdView(this, entry, new ARPMEntry());
            return true;
        }, () -> listener.onFailedAd());
    }

    public void setListener(AdModuleListener listener) {
        this.listener = listener;
    }

    public void load() {
        removeAllViews();
        waterfall.load();
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public Context getCurrentContext() {
        return mActivity;
    }

    /** Centres the view in this banner view, keeping its size. */
    public View setPlaceCenter(View view, AdEntry adEntry) {
        LayoutParams params = new LayoutParams(view.getLayoutParams());
        params.addRule(CENTER_IN_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    public void loadSuccess(AdEntry adEntry) {
        listener.onLoadAd();
    }

    public void loadFailed(String logType, AdEntry adEntry) {
        waterfall.next();
    }

    public void loadClicked(AdEntry adEntry) {
        listener.onClickAd();
    }
}
