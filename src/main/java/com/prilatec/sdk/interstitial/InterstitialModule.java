/*
 * Loads and shows one zone's interstitial through FullScreenAd's entry list: startAdapter picks an
 * adapter for each entry's network, keeps how to show it in showAction and starts its load. The
 * adapter then calls back through loadAd, loadFailed, showAd and loadClose, which forward to the
 * listener or move on to the next entry. The house entry needs no network load; it is marked as
 * loaded at once, and showing it opens InterstitialAtomActivity with the entry's adcode. show()
 * does nothing until nSuccesCode is set, and the house screen's close is found through activity
 * lifecycle callbacks.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.prilatec.adapter.fnc.interstitial.InterstitialAtomActivity;
import com.prilatec.adapter.fnc.interstitial.InterstitialCoupang;
import com.prilatec.adapter.fnc.interstitial.InterstitialTeads;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.FullScreenAd;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

/**
 * The interstitial of one zone: load() tries the zone's ad list in order, show() shows the ad that
 * loaded. The house ad's adcode is its HTML page.
 */
public class InterstitialModule extends FullScreenAd {
    /**
     * Replaced by every startAdapter call for a known network, so it belongs to the entry started
     * most recently; it stays null until then.
     */
    private Runnable showAction = null;

    public InterstitialModule(Activity activity, String zoneId) {
        super(activity, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), zoneId);
    }

    @Override
    protected boolean startAdapter(AdEntry entry) {
        ARPMEntry label = new ARPMEntry();
        switch (entry.getAdtype()) {
            case ADS.NETWORK_COUPANG:
                InterstitialCoupang coupang = new InterstitialCoupang();
                // Set before the load starts, so show() can reach this adapter instance as soon as
                // it reports success.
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
                    // Registered before startActivity, so the new screen's destroy cannot happen
                    // before anyone is watching for it.
                    closeWhenFinished(InterstitialAtomActivity.class);
                    mActivity.startActivity(intent);
                    // The show is reported right after the screen is started, not when it is
                    // drawn.
                    showAd();
                };
                // No request is made for the house ad, so success is marked and loadAd runs in
                // this call. In the test zone interstitial-waterfall, two failing entries come
                // first and then this branch reports the one load.
                nSuccesCode = ADS.NETWORK_HOUSE;
                loadAd();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void show() {
        // Both checks are needed: nSuccesCode says an entry loaded, and showAction says which
        // adapter or screen shows it.
        if (nSuccesCode != null && showAction != null) showAction.run();
    }

    /** Reports the close once, when the next screen of this class finishes, then stops watching. */
    private void closeWhenFinished(Class<? extends Activity> screen) {
        // Callbacks are registered on the Application because the screen being watched is a
        // different activity from mActivity.
        Application application = mActivity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // isFinishing() leaves out destroys caused by recreation, such as a rotation, so a
                // recreated screen is not reported as closed.
                if (screen.isInstance(activity) && activity.isFinishing()) {
                    // Unregistering first means a later destroy cannot report a second close, and
                    // the Application no longer holds this module.
                    application.unregisterActivityLifecycleCallbacks(this);
                    loadClose();
                }
            }

            // The interface requires these callbacks; only the destroy callback matters here.
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        });
    }

    public void loadAd() {
        listener.onLoadAd();
    }

    public void loadFailed(String logType) {
        // logType is not used; next() from FullScreenAd moves on to the following entry of the
        // zone.
        next();
    }

    public void showAd() {
        listener.onShowAd();
    }

    public void loadClose() {
        listener.onCloseAd();
    }
}
