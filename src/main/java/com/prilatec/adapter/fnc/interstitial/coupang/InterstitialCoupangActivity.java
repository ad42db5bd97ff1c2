/*
 * Shows up to two product ads, taken from the JSON array in the intent's "coupangAdData" extra, as
 * an interstitial. A caller first registers a listener with the static setter and passes the same
 * key as "listener_key"; onCreate reads the data and that listener, and onStart locks the
 * orientation and fills the views on the first start. Tapping an image opens its landing URL and
 * reports a click. Impression URLs are requested on background threads. The report symbol opens a
 * dialog when two products exist, or otherwise a report page for the first product. onDestroy
 * resets the stored orientation, reports close and drops the listener.
 */
package com.prilatec.adapter.fnc.interstitial.coupang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.prilatec.adapter.fnc.CoupangEntry;
import com.prilatec.adapter.fnc.CoupangReportDialog;
import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.R;
import com.prilatec.sdk.AdSimbol;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.UITransfer;
import com.prilatec.sdk.userinfo.SPUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialCoupangActivity extends Activity {

    /**
     * setInterstitialAdopCoupangListener must store the entry before the activity starts, or every
     * callback is skipped. onDestroy removes it.
     */
    private static HashMap<String, InterstitialCoupangListener> listenerMap = new HashMap<>();

    private SPUtil spUtil;
    public final String ACTIVITY_ORIENTATION = "orientation_activity";

    /**
     * Used only as the log tag.
     */
    private String TAG = "d34710de-0e82-11ee-bb90-026864a21938";
    /**
     * These codes choose which listener method callback calls; any other value does nothing.
     */
    private final int CALLBACK_CLOSE = 0;
    private final int CALLBACK_CLICK = 3;

    private ImageView adImgOne, adImgTwo;
    private FrameLayout adImgOneLayout, adImgTwoLayout;
    private ImageButton adCloseBtn;
    private LinearLayout contentLayout;
    private CoupangReportDialog reportingDialog;

    private JSONArray mCoupangAdData;
    private String listenerKey;
    /**
     * A slot is filled only when the JSON array has an element at that index, so a null slot means
     * no product; a null slot 0 also tells onStart the views are not yet filled.
     */
    private CoupangEntry[] coupangEntries = new CoupangEntry[2];
    /** Picasso holds a Target only weakly; these fields keep the targets until the images arrive. */
    private Target[] imageTargets = new Target[2];

    private InterstitialCoupangListener mAdopCoupangInterstitialListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_adop_coupang);

        try {
            Intent intent = getIntent();
            String mStrCoupangAdData = intent.getStringExtra("coupangAdData");
            // Text that is not a JSON array throws here, and the catch finishes the activity
            // before it ever starts.
            mCoupangAdData = new JSONArray(mStrCoupangAdData);
            listenerKey = intent.getStringExtra("listener_key");
            // An unknown or absent key yields null, and callback then returns without notifying
            // anyone.
            mAdopCoupangInterstitialListener = listenerMap.get(listenerKey);

            contentLayout = findViewById(R.id.adopcoupang_ad_content_layout);

            adImgOne = findViewById(R.id.adopcoupang_ad_image_1);
            adImgTwo = findViewById(R.id.adopcoupang_ad_image_2);

            adCloseBtn = findViewById(R.id.adopcoupang_ad_close);
            adImgOneLayout = findViewById(R.id.adopcoupang_ad_image_layout_1);
            adImgTwoLayout = findViewById(R.id.adopcoupang_ad_image_layout_2);

            ConstraintSet constraintSets = new ConstraintSet();
            ConstraintLayout constraintLayout = findViewById(R.id.adopcoupang_ad_container);

            // Clones the existing constraints and pins the close button to the top and end of the
            // parent.
            constraintSets.clone(constraintLayout);
            constraintSets.connect(R.id.adopcoupang_ad_close, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSets.connect(R.id.adopcoupang_ad_close, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSets.applyTo(constraintLayout);

        } catch (Exception e){
            e.printStackTrace();
            closeView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setOrientation();
        // Orientation is set before the views are filled. onStart runs each time the activity
        // becomes visible; the views are filled, and the impressions sent, on the first start only.
        if (coupangEntries[0] == null) initAdView();
    }

    /**
     * The stored value -1 means unset, so the first instance records the current system
     * orientation and later instances reuse it until onDestroy resets it. setRequestedOrientation
     * then fixes the screen to that orientation, and the content layout lays the two products side
     * by side in landscape or stacked in portrait.
     */
    private void setOrientation(){
        // Portrait, Landscape 설정
        Configuration config = Resources.getSystem().getConfiguration();
        spUtil = new SPUtil(InterstitialCoupangActivity.this);
        int curOrientation = spUtil.getData(ACTIVITY_ORIENTATION,-1);
        if(curOrientation== -1) {
            spUtil.setData(ACTIVITY_ORIENTATION,config.orientation);
            curOrientation = config.orientation;
        }
        if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // portrait
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initAdView(){
        try {
            //coupang
            for (int i = 0; i< coupangEntries.length; i++) {
                // An array of one element leaves slot 1 null. An empty array leaves slot 0 null,
                // so reading slot 0 below throws and the catch closes the activity. getString
                // throws when any of the four fields is missing, with the same result.
                if (mCoupangAdData.length() > i) {
                    coupangEntries[i] = new CoupangEntry();
                    JSONObject jsonObject = mCoupangAdData.getJSONObject(i);
                    coupangEntries[i].setImage(jsonObject.getString("productImage"));
                    coupangEntries[i].setTitle(jsonObject.getString("productName"));
                    coupangEntries[i].setLanding_url(jsonObject.getString("productUrl"));
                    coupangEntries[i].setImp_url(jsonObject.getString("impressionUrl"));

                    String landingUrl = coupangEntries[i].getLanding_url();
                    // Keeps everything after the first "url=", e.g. "…?url=abc" gives "abc".
                    // Without "url=", the whole landing URL is kept.
                    // Base64.DEFAULT adds line breaks and a trailing newline, so the value is
                    // escaped for the report link's query.
                    String productUrl = landingUrl.contains("url=") ? landingUrl.substring(landingUrl.indexOf("url=") + 4) : landingUrl;
                    productUrl = Uri.encode(Base64.encodeToString(productUrl.getBytes(), Base64.DEFAULT));
                    coupangEntries[i].setProduct_url(productUrl);
                }
            }

            // The dialog exists exactly when a second product exists, which is why the second
            // image target calls reportingDialog without a null check.
            if (coupangEntries[1] != null) {
                reportingDialog = new CoupangReportDialog(this, coupangEntries);
            }

            if(coupangEntries[0].getImage() != null) {
                // Assigning the target to imageTargets keeps the strong reference the field
                // comment requires.
                Picasso.get().load(Uri.parse(coupangEntries[0].getImage())).into(imageTargets[0] = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // A blurred, rounded copy is inserted at index 0 so it sits behind the
                        // slot's other children as a background. The sharp rounded bitmap goes
                        // into adImgOne with FIT_CENTER. The corner radius is 30 dp converted to
                        // pixels, and the blur radius is 25.
                        ImageView imageView = new ImageView(InterstitialCoupangActivity.this);
                        int dpValue = UITransfer.dpToPx(InterstitialCoupangActivity.this, 30);
                        imageView.setImageBitmap(UITransfer.applyBlur(InterstitialCoupangActivity.this,
                                UITransfer.createCurvedBitmap(bitmap, dpValue), 25f));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setVisibility(View.VISIBLE);
                        adImgOneLayout.setVisibility(View.VISIBLE);
                        adImgOneLayout.addView(imageView, 0, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,    // 너비 설정
                                ViewGroup.LayoutParams.MATCH_PARENT     // 높이 설정
                        ));

                        adImgOne.setImageBitmap(UITransfer.createCurvedBitmap(bitmap, dpValue));
                        adImgOne.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        if (reportingDialog != null) {
                            reportingDialog.setAdImageOne(bitmap);
                        }
                    }

                    // A failed download leaves the views as they were; the click listener is still
                    // attached.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

                // The activity stays open after the browser is launched; the click is reported
                // right after starting it.
                adImgOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FNCLog.write(TAG, "adImgOne Button Event");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(coupangEntries[0].getLanding_url()));
                        startActivity(intent);
                        callback(CALLBACK_CLICK);
                    }
                });
            }

            if(coupangEntries[1] != null && coupangEntries[1].getImage() != null) {
                Picasso.get().load(Uri.parse(coupangEntries[1].getImage())).into(imageTargets[1] = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ImageView imageView = new ImageView(InterstitialCoupangActivity.this);
                        int dpValue = UITransfer.dpToPx(InterstitialCoupangActivity.this, 30);

                        imageView.setImageBitmap(UITransfer.applyBlur(InterstitialCoupangActivity.this,
                                UITransfer.createCurvedBitmap(bitmap, dpValue), 25f));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setVisibility(View.VISIBLE);
                        adImgTwoLayout.setVisibility(View.VISIBLE);
                        adImgTwoLayout.addView(imageView, 0, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,    // 너비 설정
                                ViewGroup.LayoutParams.MATCH_PARENT     // 높이 설정
                        ));

                        adImgTwo.setImageBitmap(UITransfer.createCurvedBitmap(bitmap, dpValue));
                        adImgTwo.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        reportingDialog.setAdImageTwo(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                    });
                adImgTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FNCLog.write(TAG, "adImgTwo Button Event");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(coupangEntries[1].getLanding_url()));
                        startActivity(intent);
                        callback(CALLBACK_CLICK);
                    }
                });
            } else {
                // With a single product the second image view is hidden; its layout is left
                // unchanged.
                adImgTwo.setVisibility(View.GONE);
            }

            adCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FNCLog.write(TAG,"adCloseBtn Button Event");
                    closeView();
                }
            });
            // Raises the close button above its siblings so the product images cannot cover it.
            adCloseBtn.bringToFront();

            if(coupangEntries[0] != null && coupangEntries[0].getImp_url() != null) {
                // Each impression request runs on its own thread to keep network work off the main
                // thread, and its response is ignored. Because initAdView runs only on the first
                // start, each impression is sent once per instance.
                new Thread(() -> {
                    ConnectionUtil.getJSONDataFromUrl(coupangEntries[0].getImp_url());
                }).start();
            }

            if(coupangEntries[1] != null && coupangEntries[1].getImp_url() != null) {
                new Thread(() -> {
                    ConnectionUtil.getJSONDataFromUrl(coupangEntries[1].getImp_url());
                }).start();
            }

            // Two overlays go on the container: attachAdSign adds the ad mark, and attachAdReport
            // adds the report symbol, which gets the click listener below.
            new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(15)
                    .setPosition(7)
                    .setCornerRadius(20)
                    .build()
                    .attachAdSign();

            new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(20)
                    .setPosition(8)
                    .setCornerRadius(20)
                    .build()
                    .attachAdReport()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(reportingDialog == null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Used only when there is one product. It passes the Base64,
                                // URL-escaped value built in initAdView as the product1 query
                                // parameter.
                                intent.setData(Uri.parse("https://reports.example/app-report/index.html?product1=" + coupangEntries[0].getProduct_url()));
                                startActivity(intent);
                            } else {
                                reportingDialog.show();
                            }
                        }
                    });

        } catch (Exception e){
            e.printStackTrace();
            closeView();
        }
    }

    /**
     * Entries are keyed, so one listener per shown interstitial can exist at a time; reusing a key
     * overwrites the earlier listener.
     */
    public static void setInterstitialAdopCoupangListener(String key, InterstitialCoupangListener listener) { listenerMap.put(key, listener);}

    /**
     * Only finishes; the close callback is sent from onDestroy, so it also fires when setup fails
     * and finishes the activity.
     */
    public void closeView () { finish(); }

    private void callback(int dstCode){
        if(mAdopCoupangInterstitialListener == null) {
            return;
        }

        switch (dstCode){
            case CALLBACK_CLOSE:
                mAdopCoupangInterstitialListener.onCloseAd();
                break;
            case CALLBACK_CLICK:
                mAdopCoupangInterstitialListener.onClickAd();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the stored value lets the next instance read the current system orientation
        // again.
        // spUtil is null when onCreate finished the activity before its first start.
        if (spUtil != null) spUtil.setData(ACTIVITY_ORIENTATION,-1);
        // Close is reported on every destroy, before the listener is dropped; after removal no
        // further callbacks can reach it.
        callback(CALLBACK_CLOSE);
        listenerMap.remove(listenerKey);
    }

    @Override
    public void onBackPressed() {
    }
}
