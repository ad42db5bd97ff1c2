/*
 * Loads one Pangle native ad into views supplied by the caller and reports the result to a
 * NativeAdModule. loadNativeAd keeps the module, the entry and the target views in fields. It then
 * builds the SDK config from the app id and the consent settings and starts SDK init. Only the
 * init success callback goes on to loadPangleAd, which requests an ad for the zone id. On load,
 * the ad's text, icon and media fill the views, the filled views are registered for interaction,
 * and the module's inner container is moved into the layout before loadSuccess is called. Init
 * failure, load failure and a thrown setup exception each end in loadFailed on the module.
 */
package com.prilatec.adapter.fnc.nativead;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.consent.GDPRSettings;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGVideoAdListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGVideoMediaView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NativePangle {
    /**
     * Used as the log tag, as the tag for error printing, and as the identifier passed to
     * onClicked, so clicks from this adapter are reported under it.
     */
    private String TAG = "640ab9f2-d8b8-11eb-8e02-021baddf8c08";

    private NativeAdModule mNativeAd;
    private PAGNativeAd mNativePangle;
    private TextView mTitleText;
    private TextView mBodyText;
    private ImageView mIconImage;
    private ImageView mCustomView;
    private Button mActionButton;
    private ViewGroup mLayout;
    private ARPMEntry mLabelEntry;

    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    /**
     * Filled in loadNativeAd, APP_ID from getAdcode and ZONE_ID from getPubid. loadPangleAd reads
     * ZONE_ID later from the init callback, so it must be set before init starts.
     */
    private String APP_ID = null;
    private String ZONE_ID = null;

    /**
     * Stores the target views, then initialises the Pangle SDK. The ad request is made only from
     * the init success callback, and an init failure is reported as a failed load.
     */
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

            // Multi-process support is turned off, and the consent helper then gets to amend the
            // builder before build() is called.
            PAGConfig.Builder pagConfig = new PAGConfig.Builder().appId(APP_ID).supportMultiProcess(false);
            GDPRSettings gdprSettings = new GDPRSettings(mNativeAd.getContext());

            // setPangleAds returns the builder to use, so the reassignment keeps whatever consent
            // settings it applied.
            pagConfig = gdprSettings.setPangleAds(pagConfig);

            // Init completes through the callback, so the ad request waits for success instead of
            // following this call directly.
            PAGSdk.init(mNativeAd.getContext(), pagConfig.build(), new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                    FNCLog.write(TAG, "init Success : ");
                    loadPangleAd();
                }

                @Override
                public void fail(int err, String desc) {
                    FNCLog.write(TAG, "init Fail : [" + err + "][" + desc + "]");
                    mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while storing fields, building the config or starting init
            // land here; exceptions inside the later callbacks are not caught by this block.
            FNCLog.write(TAG, "Exception loadAdview : "+e.getMessage());
            new BMAdError(300).printMsg(TAG, e.getMessage());
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private void loadPangleAd() {
        // A default request with no extra options set.
        PAGNativeRequest request = new PAGNativeRequest();

        PAGNativeAd.loadAd(ZONE_ID, request, new PAGNativeAdLoadListener() {
            @Override
            public void onError(int i, String s) {
                FNCLog.write(TAG, "onError code : " + i + " / message : " + s);
                new BMAdError(301).printMsg(TAG, s);
                // 20001 is reported as no fill
                if (i == 20001) {
                    mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else {
                    mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }

            @Override
            public void onAdLoaded(PAGNativeAd pagNativeAd) {
                FNCLog.write(TAG, "onAdLoaded");
                // Keeps a reference to the loaded ad in the instance.
                mNativePangle = pagNativeAd;

                // The title, the action button when it gets the ad's text, and the icon when it has
                // a URL become clickable; the body is filled but not registered.
                List<View> clickableViews = new ArrayList<>();
                List<View> mediaViews = new ArrayList<>();
                PAGNativeAdData nativeAd = pagNativeAd.getNativeAdData();
                View mediaView = null;

                // Each target view is optional: a null view is skipped and is never added to the
                // clickable list.
                if (mTitleText != null) {
                    mTitleText.setText(nativeAd.getTitle());
                    clickableViews.add(mTitleText);
                }

                if (mBodyText != null) {
                    mBodyText.setText(nativeAd.getDescription());
                }

                // A null or empty button text leaves the button's existing text in place and keeps
                // the button out of the clickable list.
                if (mActionButton != null && !TextUtils.isEmpty(nativeAd.getButtonText())) {
                    mActionButton.setText(nativeAd.getButtonText());
                    clickableViews.add(mActionButton);
                }

                PAGImageItem icon = nativeAd.getIcon();
                // Picasso loads the icon asynchronously, but the view is added as clickable at
                // once, before the image arrives.
                if (mIconImage != null && icon != null && icon.getImageUrl() != null) {
                    Picasso.get().load(icon.getImageUrl()).into(mIconImage);
                    clickableViews.add(mIconImage);
                }

                if (mCustomView != null) {
                    // The placeholder must already have a parent here, because its index is used
                    // to put the media view into the same slot.
                    ViewGroup parent = (ViewGroup) mCustomView.getParent();
                    int idx = parent.indexOfChild(mCustomView);
                    mediaView = nativeAd.getMediaView();

                    // The video listener only logs playback events; a media view that is not a
                    // video view gets no listener.
                    if (mediaView instanceof PAGVideoMediaView) {
                        ((PAGVideoMediaView) mediaView).setVideoAdListener(new PAGVideoAdListener() {
                            @Override
                            public void onVideoAdPlay() {
                                FNCLog.write(TAG, "onVideoAdPlay");
                            }

                            @Override
                            public void onVideoAdPaused() {
                                FNCLog.write(TAG, "onVideoAdPaused");
                            }

                            @Override
                            public void onVideoAdComplete() {
                                FNCLog.write(TAG, "onVideoAdComplete");
                            }

                            @Override
                            public void onVideoError() {
                                FNCLog.write(TAG, "onVideoError");
                            }
                        });
                    }

                    // replace the placeholder view with the ad's media view
                    if(mediaView != null && mediaView.getParent() == null) {
                        // A media view that already has a parent is left where it is, the
                        // placeholder stays, and mediaViews stays empty.
                        parent.removeView(mCustomView);
                        parent.addView(mediaView, idx);
                        mediaViews.add(mediaView);
                    }
                }

                // Only the media and clickable views gathered above are passed in, so a view
                // filled after this call is not part of the registration. Clicks reach the module
                // through onClicked.
                pagNativeAd.registerViewForInteraction(mLayout, mediaViews, clickableViews, null, new PAGNativeAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        FNCLog.write(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdClicked() {
                        FNCLog.write(TAG, "onAdClicked");
                        mNativeAd.onClicked(TAG);
                    }

                    @Override
                    public void onAdDismissed() {
                        FNCLog.write(TAG, "onAdDismissed");
                    }
                });

                // The inner container is detached from its current parent first, because Android
                // throws when a view that already has a parent is added to another group.
                ViewGroup parent = (ViewGroup) mNativeAd.getNativeAdInnerContainer().getParent();
                if(parent != null) {
                    parent.removeView(mNativeAd.getNativeAdInnerContainer());
                }

                // The container becomes a child of mLayout, the same group that was registered for
                // interaction above.
                mLayout.addView(mNativeAd.getNativeAdInnerContainer());

                // Success is reported only after the views are filled, registered and attached.
                mNativeAd.loadSuccess();
            }
        });
    }
}
