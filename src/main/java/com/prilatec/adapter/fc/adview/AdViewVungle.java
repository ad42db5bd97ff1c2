/*
 * Loads a Vungle banner for the host ad view and reports its outcome back to the AdViewModule.
 * loadAdView stores the entry's ids and starts SDK init; init success calls bannerLoad, whose
 * LoadAdCallback fetches and renders the banner, centres it and adds it to the module. The
 * PlayAdCallback then reports the first view as the load success, clicks as clicks, and play
 * errors as failures only while no response has been reported. recvResponse and bannerAdConfig are
 * shared between these steps, so each load must go through loadAdView first.
 */
package com.prilatec.adapter.fc.adview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.adapter.fc.FCLog;
import com.prilatec.adapter.fc.consent.GDPRSettings;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class AdViewVungle {

    /**
     * Tag passed to every FCLog line and BMAdError printout in this class.
     */
    private String TAG = "1e1947d2-eff2-11e9-9e1d-02c31b446301";

    private Activity mActivity;
    private Context mContext;
    private AdEntry adEntry = null;
    private AdViewModule mAdView;
    private ARPMEntry mLabelEntry;

    private String APP_ID = null;
    private String ZONE_ID = null;

    private VungleBanner vungleAdView;
    /**
     * Set once the first view or play error has been reported, so that the module gets at most one
     * success or failure per load.
     */
    private boolean recvResponse = false;

    /**
     * Kept as a field because onAdLoad must query and fetch the banner with the same size the load
     * used.
     */
    private BannerAdConfig bannerAdConfig;

    /**
     * The returned field is assigned only later, in onAdLoad, so the banner reaches the host
     * through mAdView.addView rather than through this return value.
     */
    public View loadAdView(final AdViewModule mAdView, final AdEntry adEntry, ARPMEntry mLabelEntry) {

        this.mAdView = mAdView;
        this.adEntry = adEntry;
        this.mLabelEntry = mLabelEntry;

        mActivity = mAdView.getCurrentActivity();
        mContext = mAdView.getContext();
        APP_ID = adEntry.getAdcode();
        ZONE_ID = adEntry.getPubid();

        try {
            // Reset so a reused instance can report again for this new load.
            recvResponse = false;

            // A missing activity is thrown here so the catch below reports error 300 and TYPE_FAIL
            // without starting init.
            if (mAdView.getCurrentActivity() == null) {
                throw new Exception("Vungle SDK requires an Activity context to load");
            }

            // Init completes through the callback, so bannerLoad runs only after onSuccess; on
            // init error the load fails with TYPE_FAIL.
            Vungle.init(APP_ID, mContext, new InitCallback() {
                @Override
                public void onSuccess() {
                    FCLog.write(TAG, "init onSuccess");
                    bannerLoad();
                }

                @Override
                public void onError(VungleException exception) {
                    FCLog.write(TAG, "init onError : " + exception.getLocalizedMessage());

                    new BMAdError(300).printMsg(TAG, exception.getLocalizedMessage());
                    AdViewVungle.this.mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), AdViewVungle.this.adEntry);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    FCLog.write(TAG, "init onAutoCacheAdAvailable : " + placementId);
                }
            });
            // Applied right after init is started, using the module's context.
            new GDPRSettings(this.mAdView.getContext()).setVungleAds();
        } catch (Exception e) {
            new BMAdError(300).printMsg(TAG, e.getMessage());
            this.mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.adEntry);
        }

        return vungleAdView;
    }

    private void bannerLoad(){
        try {
            bannerAdConfig = new BannerAdConfig();

            // Only the exact string "300x250" selects the MREC size; any other value, such as
            // "320x50", falls back to BANNER, and a null size throws into the catch below.
            if (adEntry.getbSize().equals("300x250")) {
                bannerAdConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);

            } else {
                bannerAdConfig.setAdSize(AdConfig.AdSize.BANNER);
            }

            Banners.loadBanner(ZONE_ID, bannerAdConfig, vungleLoadAdCallback);     // 배너 로드 시작
        } catch (Exception e) {
            // Setup errors here are reported with code 102 as TYPE_FAIL.
            new BMAdError(102).printMsg(TAG, e.getMessage());
            mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }
    /**
     * Only releases a banner that onAdLoad actually created.
     */
    public void onDestroy() {
        FCLog.write(TAG, "onDestroy");
        if(vungleAdView != null) {
            vungleAdView.destroyAd();
        }
    }

    /**
     * Load results are mapped to the module: a playable ad is rendered and added, while a load
     * error is split into TYPE_NOFILL or TYPE_FAIL by its exception code.
     */
    private LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            // Ad has been successfully loaded
            FCLog.write(TAG, "onAdLoad : " + id);

            // The banner is fetched and rendered only when Vungle reports it playable for the same
            // zone and size used to load it; otherwise the load fails.
            if (Banners.canPlayAd(ZONE_ID, bannerAdConfig.getAdSize())) {
                vungleAdView = Banners.getBanner(ZONE_ID, bannerAdConfig, vunglePlayAdCallback);
                // Turns off the banner's own lifecycle handling, leaving its teardown to
                // onDestroy.
                vungleAdView.disableLifeCycleManagement(true);
                vungleAdView.renderAd();

                // 중앙정렬 옵션 설정
                mAdView.addView(mAdView.setPlaceCenter(vungleAdView, adEntry));
            } else {
                mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }

        @Override
        public void onError(String id, VungleException exception) {
            // Print exception message:
            FCLog.write(TAG, "LoadAdCallback onError : " + id + " / VungleException : " + exception.getLocalizedMessage());

            new BMAdError(301).printMsg(TAG, exception.getLocalizedMessage());
            if (exception.getExceptionCode() == 1) { // No fill
                mAdView.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else{
                mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    };

    /**
     * Play events for the rendered banner; success is reported here on the first view, not when
     * loading finishes.
     */
    private PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdViewed(String id) {

            FCLog.write(TAG, "onAdViewed : " + id);

            // The first view is reported as the load success
            if(recvResponse == false) {
                mAdView.loadSuccess(adEntry);
            }

            // Set after the check, so a later view or error on the same load reports nothing.
            recvResponse = true;
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

            FCLog.write(TAG, "onAdEnd : " + id + " / complete : " + completed + " / isCTAClicked : " + isCTAClicked);

        }

        @Override
        public void onAdEnd(String id) {

            FCLog.write(TAG, "onAdEnd : " + id);

        }

        @Override
        public void onAdClick(String id) {

            FCLog.write(TAG, "onAdClick : " + id);
            mAdView.loadClicked(adEntry);
        }

        @Override
        public void onAdRewarded(String id) {

            FCLog.write(TAG, "onAdRewarded : " + id);

        }

        @Override
        public void onAdLeftApplication(String id) {

            FCLog.write(TAG, "onAdLeftApplication : " + id);

        }

        @Override
        public void onError(String id, VungleException exception) {

            FCLog.write(TAG, "PlayAdCallback onError : " + id + " / VungleException : " + exception.getLocalizedMessage());

            // Only an error before any view counts as a load failure; for example, a view followed
            // by an error yields just one loadSuccess.
            if(recvResponse == false) {
                new BMAdError(301).printMsg(TAG, exception.getLocalizedMessage());
                if (exception.getExceptionCode() == 1) { // No fill
                    mAdView.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                } else {
                    mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }

            recvResponse = true;
        }

        @Override
        public void creativeId(String id) {

            FCLog.write(TAG, "creativeId : " + id);

        }

        @Override
        public void onAdStart(String id) {

            FCLog.write(TAG, "onAdStart : " + id);

        }
    };
}
