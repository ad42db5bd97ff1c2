package com.prilatec.sdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.adapter.fnc.nativead.NativeCoupang;
import com.prilatec.sdk.AdModuleListener;
import com.prilatec.sdk.AdWaterfall;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

/**
 * The native ad of one zone. The app gives the views (setViews); the adapter that loads fills
 * them and adds the inner container, which holds them, to the ad's parent.
 */
public class NativeAdModule {
    private final Activity mActivity;
    private final AdWaterfall waterfall;
    private AdModuleListener listener = new AdModuleListener() {};
    /** The adapter at work; kept so that it lives until its image arrives. */
    private NativeCoupang coupang = null;
    private ViewGroup adParent;
    private ViewGroup innerContainer;
    private ImageView adIcon;
    private TextView adHeadline;
    private TextView adBody;
    private ImageView adImage;
    private Button adCTA;

    public NativeAdModule(Activity activity, String zoneId) {
        mActivity = activity;
        waterfall = new AdWaterfall(activity, ADS.ADTYPE.TYPE_NATIVE.getName(), zoneId, entry -> {
            if (!ADS.NETWORK_COUPANG.equals(entry.getAdtype())) return false;
            coupang = new NativeCoupang();
            coupang.loadNativeAd(this, entry, adParent, adIcon, adHeadline, adBody, adImage, adCTA, new ARPMEntry());
            return true;
        }, () -> listener.onFailedAd());
    }

    public void setListener(AdModuleListener listener) {
        this.listener = listener;
    }

    /** innerContainer holds the other views and is added to adParent once the ad loads. */
    public void setViews(ViewGroup adParent, ViewGroup innerContainer, ImageView adIcon, TextView adHeadline,
                         TextView adBody, ImageView adImage, Button adCTA) {
        this.adParent = adParent;
        this.innerContainer = innerContainer;
        this.adIcon = adIcon;
        this.adHeadline = adHeadline;
        this.adBody = adBody;
        this.adImage = adImage;
        this.adCTA = adCTA;
    }

    public void load() {
        waterfall.load();
    }

    public Context getContext() {
        return mActivity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public ViewGroup getNativeAdInnerContainer() {
        return innerContainer;
    }

    public void loadSuccess() {
        listener.onLoadAd();
    }

    public void loadFailed(String logType) {
        waterfall.next();
    }

    public void onClicked(String networkId) {
        listener.onClickAd();
    }
}
