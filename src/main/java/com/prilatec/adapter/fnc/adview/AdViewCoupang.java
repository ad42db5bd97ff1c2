/*
 * Fetches one Coupang product ad through CoupangConfig.requestAd, fills a banner layout picked by
 * the entry's size with the first product's image, name and price, and adds it to the
 * AdViewModule. loadAdView stores its arguments, splits the ad code, builds the listener and
 * starts load. The listener turns each outcome into mAdView.loadSuccess, loadFailed or
 * loadClicked. load inflates the layout before it requests the image, because that inflation is
 * what sets mainImage, mTitle and mPrice. setAdElement runs only once the bitmap has arrived, and
 * it does the wiring, placement and impression call. All of this state lives in fields, so a new
 * loadAdView call replaces it.
 */
package com.prilatec.adapter.fnc.adview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.adapter.fnc.CoupangConfig;
import com.prilatec.adapter.fnc.CoupangEntry;
import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.R;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdSimbol;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.UITransfer;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdopCoupang code for Banner
 */
public class AdViewCoupang {
    private String TAG = "d34710de-0e82-11ee-bb90-026864a21938";
    private ImageView mainImage = null;
    private TextView mTitle = null;
    private TextView mPrice = null;
    private String[] adcode = null;
    private AdEntry adEntry;
    private CoupangEntry coupangEntry;
    private AdViewModule mAdView;
    private ARPMEntry mLabelEntry;
    private AdViewCoupangAdopListener mCoupangAdopBannerListener;
    private RelativeLayout bannerLayout = null;
    private JSONArray coupangAdData;
    /** Picasso holds a Target only weakly; this field keeps it until the image arrives. */
    private Target target;

    /**
     * Always returns null, because the banner reaches the screen later, when setAdElement adds it
     * to mAdView. setListener has to run before load, since every callback of load reports through
     * mCoupangAdopBannerListener.
     */
    public View loadAdView(AdViewModule mAdView, AdEntry m_adEntry, ARPMEntry labelEntry) {
        try {
            this.mAdView = mAdView;
            this.mLabelEntry = labelEntry;
            adEntry = m_adEntry;
            coupangEntry = new CoupangEntry();
            // The split takes a regex, hence the escaped pipe: "a|b|c|5" gives four fields, and
            // index 3 is the block time read in onClickAd.
            adcode = adEntry.getAdcode().split("\\|");

            setListener();
            load();

        } catch (Exception e) {
            mCoupangAdopBannerListener.onFailedAd();
        }
        return null;
    }

    private void load() {
        // The first lambda handles the parsed response and the second handles any error. Each
        // failure branch ends in onFailedAd, while the success branch moves on to the image
        // download.
        CoupangConfig.requestAd(adEntry)
                .subscribe(object -> {
                    if (object == null) {
                        FNCLog.write(TAG, "coupang pass mode ApiResponseData : " + object);
                        mCoupangAdopBannerListener.onFailedAd();
                    } else {
                        String message = object.getString("Message");

                        coupangAdData = object.getJSONArray("data");

                        // Message must equal "success" exactly, and only the first element of a
                        // non-empty data array is used, so the other products are ignored.
                        if (message.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {

                            JSONObject dataDetail = coupangAdData.getJSONObject(0);
                            coupangEntry.setImage(dataDetail.getString("productImage"));
                            coupangEntry.setTitle(dataDetail.getString("productName"));
                            coupangEntry.setPrice(dataDetail.getInt("productPrice"));
                            coupangEntry.setLanding_url(dataDetail.getString("productUrl"));
                            coupangEntry.setImp_url(dataDetail.getString("impressionUrl"));
                            //리포트 전송용 인코딩
                            String content = coupangEntry.getLanding_url();
                            // indexOf finds the first "url=" anywhere in the string, or gives -1
                            // when it is absent, which makes startIndex 3; a match always gives at
                            // least 4. Example: "p?url=xyz" has it at 2, so startIndex is 6 and
                            // the extracted part is "xyz".
                            int startIndex = content.indexOf("url=") + 4; // "url=" 길이는 4
                            // Without "url=" the whole landing URL is the product link.
                            String extractedUrl = startIndex < 4 ? content : content.substring(startIndex);
                            // Base64.DEFAULT inserts line breaks and a trailing newline.
                            // getBytes() uses the platform charset. The result is escaped for
                            // the report link's query in setAdElement.
                            String encodedStr = Uri.encode(Base64.encodeToString(extractedUrl.getBytes(), Base64.DEFAULT));
                            coupangEntry.setProduct_url(encodedStr);
                            // The layout is inflated again on every response. It must exist before
                            // the mainImage check below, because getBannerLayout is what assigns
                            // mainImage, mTitle and mPrice.
                            bannerLayout = (RelativeLayout) getBannerLayout(adEntry.getbSize());
                            if (mainImage != null) {
                                target = new Target() {

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        mainImage.setImageBitmap(bitmap);
                                        // Success is reported before setAdElement has filled the
                                        // texts and added the banner to mAdView.
                                        mCoupangAdopBannerListener.onLoadAd();
                                        setAdElement(coupangEntry.getTitle(), coupangEntry.getPrice());
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        FNCLog.write(TAG, "adopCoupangAd main Image load failure");
                                        mCoupangAdopBannerListener.onFailedAd();
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                };
                                Picasso.get().load(Uri.parse(coupangEntry.getImage())).into(target);
                            } else {
                                FNCLog.write(TAG, "AdopCoupang Main Image Resource NotFound");
                                mCoupangAdopBannerListener.onFailedAd();
                            }

                        } else {
                            FNCLog.write(TAG, "coupangAdData.length() 0 : ");
                            mCoupangAdopBannerListener.onFailedAd();
                        }
                    }
                }, throwable -> {
                    FNCLog.write(TAG, "AdopCoupang Data Pasing Error : " + throwable.toString());
                    mCoupangAdopBannerListener.onFailedAd();
                });
    }

    /**
     * Called only from onBitmapLoaded, so the texts, click handlers, ad marks, placement and
     * impression request all happen after the main image is in place.
     */
    private void setAdElement(String adTitle, int adPrice) {
        mAdView.setBackgroundColor(Color.WHITE);

        if (mTitle != null) {
            mTitle.setText(adTitle);
        }

        if (mPrice != null) {
            // The price is printed as the raw integer with a won suffix, so 12900 becomes "12900원"
            // with no digit grouping. Only the 320x100 case of getBannerLayout assigns mPrice.
            mPrice.setText(adPrice + "원");
        }

        // A tap on any part of the banner opens the landing URL in a browser started from the
        // current Activity. It then reports the click, which may start the block timer.
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNCLog.write(TAG, "adImage Button Event");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(coupangEntry.getLanding_url()));
                mAdView.getCurrentActivity().startActivity(browserIntent);
                mCoupangAdopBannerListener.onClickAd();
            }
        });

        // Both overlays are attached to bannerLayout itself. attachAdSign only adds a mark, while
        // attachAdReport returns a view whose click is handled below.
        AdSimbol adSign = new AdSimbol.Builder()
                .setContext(mAdView.getCurrentContext())
                .setParentView(bannerLayout)
                .setSize(10.0F)
                .setPosition(7)
                .setCornerRadius(20)
                .build();
        adSign.attachAdSign();

        AdSimbol adReport = new AdSimbol.Builder()
                .setContext(mAdView.getCurrentContext())
                .setParentView(bannerLayout)
                .setPosition(8)
                .setSize(12.0F)
                .setCornerRadius(20)
                .build();
        adReport.attachAdReport().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The report page is started from a Context rather than an Activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK for that. product_url was already Base64-encoded
                // and escaped in load, so it is appended as is.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse("https://cdn.example/app-report/index.html?product1=" + coupangEntry.getProduct_url()));
                mAdView.getCurrentContext().startActivity(browserIntent);
            }
        });


        // Only here does the banner join the view hierarchy.
        mAdView.addView(mAdView.setPlaceCenter(bannerLayout, adEntry));

        // The impression URL is fetched on a new thread because Android forbids network calls on
        // the main thread, and its response is not used.
        new Thread(() -> ConnectionUtil.getJSONDataFromUrl(coupangEntry.getImp_url())).start();

    }

    /**
     * Maps the size string to one of three layouts and gives it layout params sized from the same
     * numbers. Any other size leaves layout null.
     */
    private View getBannerLayout(String adSize) {
        View layout;

        switch (adSize) {
            case "320x50":
                layout = LayoutInflater.from(mAdView.getCurrentActivity())
                        .inflate(R.layout.layout_coupang_adop_banner_320_50, null);

                layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int) UITransfer.getPxToDp(mAdView.getCurrentContext(), 320),
                        (int) UITransfer.getPxToDp(mAdView.getCurrentContext(), 50)
                ));
                break;

            case "320x100":
                layout = LayoutInflater.from(mAdView.getCurrentActivity())
                        .inflate(R.layout.layout_coupang_adop_banner_320_100, null);

                layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int) UITransfer.getPxToDp(mAdView.getCurrentContext(), 320),
                        (int) UITransfer.getPxToDp(mAdView.getCurrentContext(), 100)
                ));

                mPrice = layout.findViewById(R.id.tv_price);

                break;

            case "300x250":
                layout = LayoutInflater.from(mAdView.getCurrentActivity())
                        .inflate(R.layout.layout_coupang_adop_banner_300_250, null);

                layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int) UITransfer.getPxToDp(mAdView.getCurrentContext(), 300),
                        (int) UITransfer.getPxToDp(mAdView.getCurrentContext(), 250)
                ));
                break;
            default:
                layout = null;
                break;

        }
        //adopCoupang 타이틀 선택
        mainImage = layout.findViewById(R.id.iv_main_image);
        mTitle = layout.findViewById(R.id.tv_title);
        // setSelected(true) is what lets a TextView set to marquee ellipsizing scroll a title that
        // does not fit.
        mTitle.setSelected(true);

        return layout;
    }

    /**
     * Every failure, from a parse error to a missing image view, is reported to mAdView as
     * TYPE_NOFILL.
     */
    private void setListener() {
        mCoupangAdopBannerListener = new AdViewCoupangAdopListener() {
            @Override
            public void onLoadAd() {
                FNCLog.write(TAG, "onLoadAd");
                mAdView.loadSuccess(adEntry);
            }

            @Override
            public void onFailedAd() {
                FNCLog.write(TAG, "onFailedAd");
                mAdView.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }

            @Override
            public void onClickAd() {
                FNCLog.write(TAG, "onClickAd");
                AdFrequency adFrequency = AdFrequency.getInstance(mAdView.getCurrentContext());
                // The minutes in adcode[3] are turned into milliseconds, so "5" gives 300000.
                // Without a numeric fourth field no ad-free time starts.
                if (CoupangConfig.hasBlockTime(adcode)) {
                    adFrequency.setAdBlockTime(Integer.parseInt(adcode[3]) * 60 * 1000);
                    adFrequency.start();
                }
                mAdView.loadClicked(adEntry);
            }
        };
    }

    public interface AdViewCoupangAdopListener {
        void onLoadAd();

        void onFailedAd();

        void onClickAd();
    }
}
