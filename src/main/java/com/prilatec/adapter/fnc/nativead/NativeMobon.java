/*
 * Loads a Mobon native ad into the publisher's layout through the Mobon SDK. loadNativeAd creates
 * the SDK with the entry's adcode as app id, binds a NativeAdView to mLayout with the pubid as
 * unit id, registers whichever of the given views are non-null, and starts the load. The SDK
 * callback then either moves the module's inner container into mLayout and reports success, or
 * reports no-fill or failure depending on the message. Clicks are only forwarded to the module.
 */
package com.prilatec.adapter.fnc.nativead;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.mobon.sdk.MobonSDK;
import com.mobon.sdk.NativeAdView;
import com.mobon.sdk.callback.iMobonNativeCallback;

public class NativeMobon {
    private String TAG = "259737b6-b23d-11e7-8214-02c31b446301";

    private AdEntry adEntry = null;
    private AdOption adOpt = null;

    private NativeAdModule mNativeAd;
    private MobonSDK mobonSDK;
    private NativeAdView mobonNative;

    private ViewGroup mLayout;
    private ImageView mIconImage;
    private TextView mTitleText;
    private TextView mBodyText;
    private ImageView mCustomView;
    private Button mActionButton;

    private String APP_ID;
    private String ZONE_ID;

    private ARPMEntry mLabelEntry;

    public void loadNativeAd(NativeAdModule nativeAd, AdEntry entry,
                             final ViewGroup adParent, final ImageView adIcon, final TextView adHeadline,
                             final TextView adBody, final ImageView adImage, final Button adCTA,
                             final ARPMEntry labelEntry) {
        try {
            this.mNativeAd = nativeAd;
            this.adEntry = entry;
            this.mLabelEntry = labelEntry;
            // Read at each load, so the child-directed flag in effect now decides the kids setting
            // below.
            this.adOpt = AdOption.getInstance();

            APP_ID = adEntry.getAdcode();
            ZONE_ID = adEntry.getPubid();

            mLayout = adParent;
            mIconImage = adIcon;
            mTitleText = adHeadline;
            mBodyText = adBody;
            mCustomView = adImage;
            mActionButton = adCTA;

            mobonSDK = new MobonSDK(mNativeAd.getCurrentActivity(), APP_ID);

            if (adOpt.isChildDirected()) {
                mobonSDK.setAgeKids(true);
            }

            mobonNative = new NativeAdView(mNativeAd.getCurrentActivity(), mLayout)
                    .setUnitId(ZONE_ID);
            // The icon slot receives the Mobon ad logo on a grey background instead of an app
            // icon.
            if (mIconImage != null) {
                mobonNative.setAdLogoView(mIconImage);
                mIconImage.setBackgroundColor(Color.parseColor("#5f5f5f"));
            }
            if (mTitleText != null)
                mobonNative.setTitleView(mTitleText);
            if (mBodyText != null)
                mobonNative.setDescritionView(mBodyText);
            if (mCustomView != null)
                mobonNative.setAdImageView(mCustomView);
            // The action button is made invisible but keeps its space in the layout, since nothing
            // sets its text for this network.
            if (mActionButton != null)
                mActionButton.setVisibility(View.INVISIBLE);

            mobonNative.setAdListener(new iMobonNativeCallback() {
                @Override
                public void onLoadedAdInfo(boolean loadedAdInfo, String msg) {
                    FNCLog.write(TAG, "onLoadedAdInfo : " + loadedAdInfo);

                    // On success the inner container is detached from any earlier parent before
                    // being added, since a view can have only one parent.
                    if (loadedAdInfo) {
                        ViewGroup parentView = (ViewGroup) mNativeAd.getNativeAdInnerContainer().getParent();

                        if (parentView != null) {
                            parentView.removeView(mNativeAd.getNativeAdInnerContainer());
                        }

                        mLayout.addView(mNativeAd.getNativeAdInnerContainer());

                        mNativeAd.loadSuccess();
                    } else {
                        BMAdError mobonError = new BMAdError(301);
                        mobonError.printMsg(TAG, msg);

                        // Only the exact message "No fill" counts as no-fill; every other failure
                        // message is reported as a general failure.
                        if (msg.equals("No fill"))
                            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                        else
                            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                }

                @Override
                public void onAdClicked() {
                    // The SDK handles the click itself; this only forwards the event to the
                    // module.
                    mNativeAd.onClicked(TAG);
                }
            });
            mobonNative.loadAd();

        }catch (Exception e) {
            // Any exception during setup, such as SDK or view construction, ends the load as a
            // general failure.
            FNCLog.write(TAG, "Exception loadNativeAd : " + e.getMessage());
            BMAdError error = new BMAdError(300);
            error.printMsg(TAG, e.getMessage());
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }
}
