/*
 * Loads one Teads native ad, fills the caller's views with its assets, and reports load, click and
 * end events to a NativeAdModule. loadNativeAd stores the views and creates a placement for the
 * zone id, with debug enabled in debug builds, then requests an ad. The listener fills the text
 * and icon views and lets setMainView put a MediaView where the placeholder was. It then wraps the
 * module's inner container in a NativeAdView. For video ads, each impression starts setPlayer, a
 * countdown that only counts while the media view is shown and calls onEnded and onPause after two
 * minutes of such time.
 */
package com.prilatec.adapter.fnc.nativead;

import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.squareup.picasso.Picasso;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdPlacementSettings;
import tv.teads.sdk.AdRequestSettings;
import tv.teads.sdk.NativeAd;
import tv.teads.sdk.NativeAdListener;
import tv.teads.sdk.NativeAdPlacement;
import tv.teads.sdk.TeadsSDK;
import tv.teads.sdk.renderer.MediaScale;
import tv.teads.sdk.renderer.MediaView;
import tv.teads.sdk.renderer.NativeAdView;

public class NativeTeads {
    private String TAG = "Teads";
    private NativeAdModule mNativeAd;

    AdPlacementSettings placementSettings = null;
    NativeAdPlacement adPlacement = null;
    private AdEntry adEntry = null;
    private AdOption adOption = null;
    private String APP_ID = null;
    private String ZONE_ID = null;

    private NativeAdView mTeadsNativeAd;
    private ViewGroup mLayout;

    private TextView mTitleText;
    private TextView mBodyText;
    private ImageView mIconImage;
    private ImageView mCustomView;
    private Button mActionButton;
    /**
     * Holds the ad's main media; setPlayer uses its attach state and visibility as the measure of
     * on-screen time.
     */
    private MediaView mMediaView;
    private ARPMEntry mLabelEntry;

    /**
     * Set by setMainView when the ad has a video component; it decides whether onAdImpression
     * starts the countdown.
     */
    private boolean isVideo = false;
    /**
     * 1000 * 60 * 2 = 120000 ms, the on-screen time after which the ad is reported as ended.
     */
    private final long BASED_INTERVAL_TIME = 1000 * 60 * 2;
    private final int SECOND = 1000;
    /**
     * Visible time still owed, shared across timer restarts. It is not reset when a new impression
     * starts a timer, so the countdown continues from the value already left.
     */
    private long remainTime = BASED_INTERVAL_TIME;

    public void loadNativeAd(NativeAdModule adModule, AdEntry adEntry, ViewGroup layout, ImageView iconImage, TextView title, TextView body, ImageView customView, Button actionButton, ARPMEntry labelEntry) {
        try {
            this.mNativeAd = adModule;
            this.adEntry = adEntry;
            this.mLabelEntry = labelEntry;

            APP_ID = adEntry.getAdcode();
            ZONE_ID = adEntry.getPubid();

            this.mLayout = layout;

            this.mIconImage = iconImage;
            this.mTitleText = title;
            this.mBodyText = body;
            this.mCustomView = customView;
            this.mActionButton = actionButton;

            // Both views are created before the request so that the listener and setPlayer can use
            // them: the NativeAdView becomes the outer wrapper, and the MediaView hosts the main
            // media.
            mTeadsNativeAd = new NativeAdView(mNativeAd.getContext());
            mMediaView = new MediaView(mNativeAd.getContext());

            if (Common.isDEBUG()) {
                placementSettings = new AdPlacementSettings.Builder().enableDebug().build();
            } else {
                placementSettings = new AdPlacementSettings.Builder().build();
            }

            AdRequestSettings adRequestSettings = new AdRequestSettings.Builder().build();
            // ZONE_ID must parse as an int. A non-numeric pub id throws NumberFormatException,
            // which the catch below reports as a failed load.
            adPlacement = TeadsSDK.INSTANCE.createNativePlacement(mNativeAd.getContext(), Integer.parseInt(ZONE_ID), placementSettings);

            adPlacement.requestAd(adRequestSettings, new NativeAdListener() {
                @Override
                public void onAdReceived(NativeAd nativeAd) {
                    FNCLog.write(TAG, "onAdReceived");

                    // The scale is set before setMainView attaches the media view.
                    mMediaView.setMediaScale(MediaScale.CENTER_INSIDE);
                    mTeadsNativeAd.bind(nativeAd);

                    if(mTitleText != null) {
                        if (nativeAd.getTitle() != null) {
                            mTitleText.setText(nativeAd.getTitle().getText());
                        }
                    }

                    if(mBodyText!=null) {
                        if (nativeAd.getBody() != null) {
                            mBodyText.setText(nativeAd.getBody().getText());
                        }
                    }

                    // setMainView swaps the placeholder out by its index in its parent, so it runs
                    // only when the placeholder is attached.
                    if (mCustomView != null && mCustomView.getParent() != null) {
                        setMainView(nativeAd);
                    }

                    if(mIconImage!=null) {
                        if (nativeAd.getIcon() != null) {
                            Picasso.get().load(nativeAd.getIcon().getUrl()).into(mIconImage);
                        }
                    }

                    if(mActionButton!=null) {
                        if (nativeAd.getCallToAction() != null) {
                            mActionButton.setText(nativeAd.getCallToAction().getText());
                        }
                    }

                    // wrap the inner container in the Teads ad view
                    ViewGroup parent = (ViewGroup) mNativeAd.getNativeAdInnerContainer().getParent();
                    if(parent != null) {
                        // The index is taken from the outer container. indexOfChild returns -1
                        // when that container is not a direct child of this parent, and addView
                        // with -1 appends at the end.
                        int idx = parent.indexOfChild(mNativeAd.getNativeAdContainer());
                        parent.removeView(mNativeAd.getNativeAdInnerContainer());

                        mTeadsNativeAd.addView(mNativeAd.getNativeAdInnerContainer());

                        parent.addView(mTeadsNativeAd, idx);
                    } else {
                        // With no current parent, the wrapped container is appended to mLayout
                        // instead.
                        mTeadsNativeAd.addView(mNativeAd.getNativeAdInnerContainer());
                        mLayout.addView(mTeadsNativeAd);
                    }

                    mNativeAd.loadSuccess();
                }

                @Override
                public void adOpportunityTrackerView(AdOpportunityTrackerView adOpportunityTrackerView) {
                    FNCLog.write(TAG, "AdOpportunityTrackerView");
                }

                @Override
                public void onFailToReceiveAd(String s) {
                    FNCLog.write(TAG, "onFailToReceiveAd");
                    // The failure message is only logged, and every receive failure maps to
                    // TYPE_FAIL with no separate no-fill case.
                    mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }

                @Override
                public void onAdImpression() {
                    FNCLog.write(TAG, "onAdImpression");
                    // Only video ads start the countdown, and each impression callback starts a
                    // new timer of the full base length.
                    if (isVideo) {
                        setPlayer(BASED_INTERVAL_TIME);
                    }
                }

                @Override
                public void onAdClicked() {
                    FNCLog.write(TAG, "onAdClicked");
                    mNativeAd.onClicked(TAG);
                }

                @Override
                public void onAdError(int i, String s) {
                    // Errors reported after a receive are only logged; loadFailed is not called
                    // from here.
                    FNCLog.write(TAG, "onAdError code : " + i + "/ msg : " + s);
                }
            });
        } catch (Exception e) {
            FNCLog.write(TAG, "Exception loadAdview : "+e.getMessage());
            new BMAdError(300).printMsg(TAG, e.getMessage());
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    // Counts down only while the media view is shown; restarts until the visible time is used up
    private void setPlayer(long countTime) {
        // Ticks once per SECOND. For example, with 120000 ms and the view shown for 90 of those
        // ticks, remainTime drops to 30000 and onFinish starts another 30000 ms timer.
        CountDownTimer countDownTimer = new CountDownTimer(countTime, SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                FNCLog.write(TAG, "remainTime time : " + remainTime);
                // No window token means the media view is detached. cancel stops the timer without
                // calling onFinish, so neither onEnded nor a restart follows.
                if(mMediaView.getWindowToken() == null) {
                    cancel();
                } else {
                    if (mMediaView.isShown()) {
                        // Subtracts a fixed 1000 for each tick in which the view is shown,
                        // whatever time actually passed between ticks.
                        remainTime -= 1000;
                    }
                }
            }

            @Override
            public void onFinish() {
                FNCLog.write(TAG, "Count onFinish");
                // A positive remainder starts a new timer for just that remainder, so the chain
                // stops once visible time reaches zero or the view is detached.
                if (remainTime > 0) {
                    FNCLog.write(TAG, "Remain time : " + remainTime);
                    setPlayer(remainTime);
                } else {
                    FNCLog.write(TAG, "Ended");
                    // The module receives onEnded and then onPause once the full visible time has
                    // been used up.
                    mNativeAd.onEnded();
                    mNativeAd.onPause();
                }
            }
        };
        countDownTimer.start();
    }

    private void setMainView(NativeAd nativeAd) {
        // Video path: the MediaView takes the placeholder's index in its parent, and isVideo tells
        // onAdImpression to start the countdown.
        if (nativeAd.getVideoComponent() != null) {
            FNCLog.write(TAG, "Main Media is Video");
            isVideo = true;
            nativeAd.getVideoComponent().a(mMediaView);
            if (mCustomView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mCustomView.getParent();
                int idx = parent.indexOfChild(mCustomView);

                parent.removeView(mCustomView);
                parent.addView(mMediaView, idx);
            }
        }

        // Image path: Picasso loads into the placeholder, which is then moved inside the MediaView
        // at its old slot. This check runs separately from the video check, so both can apply to
        // the same ad.
        if(nativeAd.getMainImage() != null) {
            FNCLog.write(TAG, "Main Media is Image");
            Picasso.get().load(nativeAd.getMainImage().getUrl()).into(mCustomView);

            if (mCustomView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mCustomView.getParent();
                int idx = parent.indexOfChild(mCustomView);

                parent.removeView(mCustomView);
                mMediaView.addView(mCustomView);
                parent.addView(mMediaView, idx);
            }
        }
    }
}
