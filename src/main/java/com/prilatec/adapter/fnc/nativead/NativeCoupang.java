/*
 * Fetches one Coupang product ad and renders it into the publisher's native ad layout.
 * loadNativeAd stores the views and AdEntry and builds the listener that maps outcomes onto
 * NativeAdModule. It then calls load, which requests ad data through CoupangConfig and reads the
 * first item of the "data" array into a CoupangEntry. Once Picasso delivers the product image, the
 * module is told of success and setAdElement fills title and price, wires the click and report
 * handlers, attaches the ad marks and fires the impression URL. Failures inside the request path
 * are reported as no-fill; an exception during setup is reported as a general failure.
 */
package com.prilatec.adapter.fnc.nativead;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.adapter.fnc.CoupangConfig;
import com.prilatec.adapter.fnc.CoupangEntry;
import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.R;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.AdSimbol;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeCoupang {
    private String TAG = "d34710de-0e82-11ee-bb90-026864a21938";

    private AdEntry adEntry = null;
    private AdOption adOpt = null;

    private String APP_ID = null;
    private String ZONE_ID = null;

    private NativeAdModule mNativeAd;

    private ViewGroup mLayout;
    private ImageView mIconImage;
    private TextView mTitleText;
    private TextView mBodyText;
    private ImageView mCustomView;
    private Button mActionButton;

    /**
     * Created by setListener, which loadNativeAd calls before load, so the asynchronous callbacks
     * find it already set.
     */
    private NativeAdCoupangListener mCoupangNativeAdListener = null;
    private CoupangEntry coupangEntry = null;

    /**
     * Holds the "data" array of the latest response; only its first object is ever shown.
     */
    private JSONArray coupangAdData;
    private String[] adcode = null;

    private ARPMEntry mLabelEntry;
    /** Picasso holds a Target only weakly; this field keeps it until the image arrives. */
    private Target target;

    public void loadNativeAd(final NativeAdModule nativeAd, AdEntry entry,
                             final ViewGroup adParent, final ImageView adIcon, final TextView adHeadline,
                             final TextView adBody, final ImageView adImage, final Button adCTA,
                             final ARPMEntry labelEntry) {
        try {
            this.mNativeAd = nativeAd;
            this.adEntry = entry;
            this.mLabelEntry = labelEntry;

            APP_ID = adEntry.getAdcode();
            ZONE_ID = adEntry.getPubid();

            mLayout = adParent;
            mIconImage = adIcon;
            mTitleText = adHeadline;
            mBodyText = adBody;
            mCustomView = adImage;
            mActionButton = adCTA;

            coupangEntry = new CoupangEntry();
            // APP_ID also holds this whole pipe-separated string. Its fourth field is read on
            // click as the block time in minutes.
            adcode = this.adEntry.getAdcode().split("\\|");

            // setListener has to run before load, because every request callback reports through
            // mCoupangNativeAdListener.
            setListener();
            load();

        }catch (Exception e) {
            FNCLog.write(TAG, "Exception loadAdview : " + e.getMessage());
            new BMAdError(300).printMsg(TAG, e.getMessage());
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private void load() {
        // The first lambda handles the JSON response and the second any error from the request,
        // which is reported as no-fill.
        CoupangConfig.requestAd(adEntry).subscribe(response -> {
                        FNCLog.write(TAG, "coupang pass result : " + response.toString());
                        if (response == null) {
                            FNCLog.write(TAG, "coupang pass mode ApiResponseData : " + response.toString());
                            mCoupangNativeAdListener.onFailedAd();
                        } else {
                            String msg = response.getString("Message");
                            coupangAdData = response.getJSONArray("data");

                            // Only the exact "Message" value "success" together with a non-empty
                            // data array goes on to rendering; any other message fails the load.
                            if (msg.equals("success")) {
                                if (coupangAdData == null || coupangAdData.length() == 0) {
                                    FNCLog.write(TAG, "coupangAdData.length() 0 ");
                                    mCoupangNativeAdListener.onFailedAd();
                                } else {
                                    FNCLog.write(TAG, "coupangAdData is : " + coupangAdData);
                                    // Only the first product is used, and it must carry all five
                                    // fields read below.
                                    JSONObject coupangAdItem = coupangAdData.getJSONObject(0);

                                    coupangEntry.setImage(coupangAdItem.getString("productImage"));
                                    coupangEntry.setTitle(coupangAdItem.getString("productName"));
                                    coupangEntry.setPrice(coupangAdItem.getInt("productPrice"));
                                    coupangEntry.setLanding_url(coupangAdItem.getString("productUrl"));
                                    coupangEntry.setImp_url(coupangAdItem.getString("impressionUrl"));

                                    String productUrl = coupangEntry.getLanding_url();
                                    productUrl = productUrl.contains("url=") ? productUrl.substring(productUrl.indexOf("url=") + 4) : productUrl;

                                    // The encoded value is escaped for the report link's query in
                                    // setAdElement.
                                    productUrl = Uri.encode(Base64.encodeToString(productUrl.getBytes(), Base64.DEFAULT));
                                    coupangEntry.setProduct_url(productUrl);

                                    // Without a main image view there is nowhere to show the
                                    // product, so the load fails instead of rendering text only.
                                    if (mCustomView != null) {
                                        // On success the module is told of the load first, and the
                                        // ad is rendered afterwards; an image failure fails the
                                        // whole load.
                                        target = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                mCustomView.setImageBitmap(bitmap);
                                                mCoupangNativeAdListener.onLoadAd();
                                                setAdElement(coupangEntry.getTitle(), coupangEntry.getPrice());
                                            }
                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                FNCLog.write(TAG, "adopCoupangNativeAd main Image load failure");
                                                mCoupangNativeAdListener.onFailedAd();
                                            }
                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            }
                                        };
                                        Picasso.get().load(Uri.parse(coupangEntry.getImage())).into(target);
                                    } else {
                                        FNCLog.write(TAG, "AdopCoupang NativeAd Main Image Resource NotFound");
                                        mCoupangNativeAdListener.onFailedAd();
                                    }
                                }
                            } else {
                                FNCLog.write(TAG, "coupangAdData.length() 0 ");
                                mCoupangNativeAdListener.onFailedAd();
                            }
                        }
                    }, throwable -> {
                        FNCLog.write(TAG, "Adop Coupang NativeAd Data Pasing Error : " + throwable.toString());
                        mCoupangNativeAdListener.onFailedAd();
        });
    }

    /**
     * Runs only after the product image has loaded. It fills the text views, wires both click
     * handlers, attaches the ad marks, moves the inner container into mLayout and sends the
     * impression.
     */
    private void setAdElement(String headLine, int price) {
        if (mTitleText != null)
            mTitleText.setText(headLine);
        if (mActionButton != null) {
            // The price is shown on the button followed by the won sign, e.g. 12900 becomes
            // "12900원".
            mActionButton.setText(price + "원");
        }

        if (mIconImage != null)
            mIconImage.setBackgroundResource(R.drawable.coupang_icon);

        // A click anywhere on the inner container opens the landing URL from the current activity,
        // then records the click through the listener.
        mNativeAd.getNativeAdInnerContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNCLog.write(TAG, "adImage Button Event");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(coupangEntry.getLanding_url()));
                mNativeAd.getCurrentActivity().startActivity(browserIntent);
                mCoupangNativeAdListener.onClickAd();
            }
        });

        // A view can have only one parent, so the inner container is detached from any earlier
        // parent before the addView below, which would otherwise throw.
        ViewGroup parentView = (ViewGroup) mNativeAd.getNativeAdInnerContainer().getParent();

        if (parentView != null) {
            parentView.removeView(mNativeAd.getNativeAdInnerContainer());
        }

        // The ad sign and the report button both go into the parent of the main image view, so
        // that view must already sit inside a ViewGroup.
        AdSimbol adWaterMark = new AdSimbol.Builder()
                .setContext(mNativeAd.getContext())
                .setParentView((ViewGroup) mCustomView.getParent())
                .setSize(12.0F)
                .setPosition(7)
                .build();
        adWaterMark.attachAdSign();

        View adReport = new AdSimbol.Builder()
                .setContext(mNativeAd.getContext())
                .setParentView((ViewGroup) mCustomView.getParent())
                .setSize(15.0F)
                .setPosition(7)
                .setMargin(20,2,2,2)
                .build().attachAdReport();

        adReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is set because this is started from the module's context, which need
                // not be an activity.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The product URL was Base64 encoded and escaped in load, so it can be appended to
                // this query as it is.
                viewIntent.setData(Uri.parse("https://cdn.example/app-report/index.html?product1=" + coupangEntry.getProduct_url()));
                mNativeAd.getContext().startActivity(viewIntent);
            }
        });

        mLayout.addView(mNativeAd.getNativeAdInnerContainer());

        // The impression URL is requested off the main thread, since Android does not allow
        // network calls there; the response is not used.
        new Thread(() -> ConnectionUtil.getJSONDataFromUrl(coupangEntry.getImp_url())).start();
    }

    private void setListener() {
        mCoupangNativeAdListener = new NativeAdCoupangListener() {
            @Override
            public void onLoadAd() {
                FNCLog.write(TAG, "onLoadAd");
                mNativeAd.loadSuccess();
            }

            @Override
            public void onFailedAd() {
                // This path is used for every failure in load, including request errors, a missing
                // image view and image load failure, so all of them count as no-fill.
                FNCLog.write(TAG, "onFailedAd");
                mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
            }

            @Override
            public void onClickAd() {
                FNCLog.write(TAG, "onClickAd");
                AdFrequency adFrequency = AdFrequency.getInstance(mNativeAd.getContext());
                // Minutes are converted to milliseconds, so a field of "10" gives 600000. Without
                // a numeric fourth field no ad-free time starts.
                if (CoupangConfig.hasBlockTime(adcode)) {
                    adFrequency.setAdBlockTime(Integer.parseInt(adcode[3]) * 60 * 1000);
                    adFrequency.start();
                }

                // Reported after any ad-free timer has been started.
                mNativeAd.onClicked(TAG);
            }
        };
    }

    public interface NativeAdCoupangListener {
        void onLoadAd();
        void onFailedAd();
        void onClickAd();
    }
}
