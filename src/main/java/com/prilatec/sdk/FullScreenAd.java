package com.prilatec.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * An ad format of one zone that loads first and is shown on request (interstitial, reward):
 * load() tries the zone's ad list in order, show() shows the ad that loaded.
 */
public abstract class FullScreenAd {
    /** The network id of the adapter that loaded, set by the adapter before it reports the load. */
    public String nSuccesCode = null;

    protected final Activity mActivity;
    protected AdModuleListener listener = new AdModuleListener() {};
    private final AdWaterfall waterfall;

    protected FullScreenAd(Activity activity, String adType, String zoneId) {
        mActivity = activity;
        waterfall = new AdWaterfall(activity, adType, zoneId, this::startAdapter, () -> listener.onFailedAd());
    }

    /** Hands the entry to the adapter for its network; false when no adapter here serves it. */
    protected abstract boolean startAdapter(AdEntry entry);

    /** Shows the loaded ad; does nothing before an ad has loaded. */
    public abstract void show();

    public void setListener(AdModuleListener listener) {
        this.listener = listener;
    }

    public void load() {
        nSuccesCode = null;
        waterfall.load();
    }

    /** The adapter failed: the next entry is tried. */
    protected void next() {
        waterfall.next();
    }

    public Context getContext() {
        return mActivity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }
}
