/*
 * Shows up to two products from a JSON array on a full-screen page and reports its events to a
 * listener held in a static map. onCreate reads the Intent extras, fetches the listener by key and
 * pins the close button. onStart locks the orientation and, on the first start only, fills the
 * page through initAdView, which loads images with Picasso, requests impression URLs and wires the
 * clicks. A product click opens its landing URL in another app and marks a visit, which hides the
 * info badge on resume. onDestroy reports complete or skip according to that mark, then close, and
 * drops the map entry.
 */
package com.prilatec.adapter.fnc.reward.coupang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class RewardCoupangActivity extends Activity {

    private String TAG = "d34710de-0e82-11ee-bb90-026864a21938";
    /**
     * Preference key holding the locked orientation. -1 means none is stored, and onDestroy writes
     * -1 back so the next instance reads the current device orientation again.
     */
    public final String ACTIVITY_ORIENTATION = "orientation_activity";
    /**
     * Codes that callback maps to listener methods.
     */
    private final int CALLBACK_CLOSE = 0;
    private final int CALLBACK_COMPLETE = 1;
    private final int CALLBACK_SKIP = 2;
    private final int CALLBACK_CLICK = 3;

    private final int TEXT_VERTICAL = 0;
    private final int TEXT_HORIZONTAL = 1;

    /**
     * Two slots, so at most the first two products of the array are shown. Slot 1 stays null when
     * the array has one item, which hides the second image and skips the report dialog.
     */
    private CoupangEntry [] coupangEntries = new CoupangEntry[2];
    /** Picasso holds a Target only weakly; these fields keep the targets until the images arrive. */
    private Target[] imageTargets = new Target[2];
    /**
     * Read from the Intent and 0 when the extra is absent.
     */
    private int serverTimeData;
    private boolean isClicked = false;
    private String infoText = "";

    /**
     * The UUID from the Intent, used both to look up and to remove this activity's listener.
     */
    private String listenerKey;
    /**
     * Static so that a listener can be handed over by key, since it can't travel in the Intent.
     * Entries are keyed by UUID and onDestroy removes its own.
     */
    private static HashMap<String, RewardCoupangListener> listenerMap = new HashMap<String, RewardCoupangListener>();

    private RewardCoupangListener mAdopCoupangRewardListener;
    private JSONArray mCoupangAdData;
    private ImageButton adCloseBtn;
    private ImageView adImgOne;
    private ImageView adImgTwo;
    private FrameLayout adImgOneLayout;
    private FrameLayout adImgTwoLayout;
    /**
     * Stays null until setAdClickInfo builds the badge; that null check keeps the badge from being
     * added twice.
     */
    private ViewGroup adClickInfoLayout = null;
    private LinearLayout contentLayout;

    /**
     * Created only when two products are present; when it is null, the report button falls back to
     * a web page.
     */
    private CoupangReportDialog reportDialog = null;
    private SPUtil spUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_reward_adop_coupang);
        try {
            Intent intent = getIntent();
            String incomingData = intent.getStringExtra("coupangAdData");
            // A missing or malformed extra throws here, and the catch finishes the activity before
            // the listener or views are set.
            mCoupangAdData = new JSONArray(incomingData);

            serverTimeData = intent.getIntExtra("serverTimeData",0);
            listenerKey = intent.getStringExtra("listener_key");

            // Null if nothing was registered under the key; callback then drops every event.
            mAdopCoupangRewardListener = listenerMap.get(listenerKey);

            contentLayout = findViewById(R.id.adopcoupang_ad_content_layout);
            adImgOne = findViewById(R.id.adopcoupang_ad_image_1);
            adImgTwo = findViewById(R.id.adopcoupang_ad_image_2);
            adCloseBtn = findViewById(R.id.adopcoupang_ad_close);
            adImgOneLayout = findViewById(R.id.adopcoupang_ad_image_layout_1);
            adImgTwoLayout = findViewById(R.id.adopcoupang_ad_image_layout_2);

            // Copies the layout's constraints, pins the close button to the container's top end
            // edge, and applies the result back.
            ConstraintSet set = new ConstraintSet();
            ConstraintLayout layout = findViewById(R.id.adopcoupang_ad_container);
            set.clone(layout);
            set.connect(R.id.adopcoupang_ad_close, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.connect(R.id.adopcoupang_ad_close, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.applyTo(layout);

        } catch (Exception e) {
            e.printStackTrace();
            closeView();
        }
    }


    @Override
    protected void onStart() {

        super.onStart();

        setOrientation();

        // A return, such as from the browser, keeps the filled page and sends no second impression.
        if (coupangEntries[0] == null) initAdView();
    }

    private void setOrientation() {

        // Resources.getSystem() gives the system configuration rather than this activity's, so a
        // first start records the device's orientation at that moment.
        Configuration config = Resources.getSystem().getConfiguration();
        spUtil = new SPUtil(RewardCoupangActivity.this);
        int orientation = spUtil.getData(ACTIVITY_ORIENTATION, -1);
        // Only the first start stores the orientation. Later starts, such as after returning from
        // the browser, reuse it so the page does not flip.
        if(orientation==-1){
            spUtil.setData(ACTIVITY_ORIENTATION, config.orientation);
            orientation = config.orientation;
        }

        // Any value other than landscape, including undefined, gives a vertical product layout in
        // portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Runs on the first onStart only.
     */
    private void initAdView() {
        try {
            // Each product needs productImage, productName, productUrl and impressionUrl.
            // getString throws on a missing key, and the catch closes the activity.
            for( int i = 0; i < coupangEntries.length; i++){
                if(mCoupangAdData.length() > i) {
                    coupangEntries[i] = new CoupangEntry();
                    JSONObject jsonObject = mCoupangAdData.getJSONObject(i);
                    coupangEntries[i].setImage(jsonObject.getString("productImage"));
                    coupangEntries[i].setTitle(jsonObject.getString("productName"));
                    coupangEntries[i].setLanding_url(jsonObject.getString("productUrl"));
                    coupangEntries[i].setImp_url(jsonObject.getString("impressionUrl"));

                    // The product URL is everything after the first "url=" in the landing URL,
                    // e.g. "...?url=abc" -> "abc", or the whole landing URL without "url=". It is
                    // Base64-encoded for the report dialog or page.
                    String clickUrl = coupangEntries[i].getLanding_url();
                    int clickUrlIndex = clickUrl.indexOf("url=");
                    String productUrl = clickUrlIndex < 0 ? clickUrl : clickUrl.substring(clickUrlIndex+4);

                    // getBytes uses the platform default charset. Base64.DEFAULT wraps lines and
                    // ends the output with a newline, so the value is escaped for the report
                    // link's query.
                    String encode = Uri.encode(Base64.encodeToString(productUrl.getBytes(), Base64.DEFAULT));
                    coupangEntries[i].setProduct_url(encode);
                }
            }

            // An array with one product gets no dialog, and the report button then opens a web
            // page instead.
            if(coupangEntries[1] != null) {
                reportDialog = new CoupangReportDialog(this, coupangEntries);
            }

            // With an empty array slot 0 is null, so this call throws and the catch finishes the
            // activity.
            if (coupangEntries[0].getImage() != null) {
                Picasso.get().load(Uri.parse(coupangEntries[0].getImage()))
                        .into(imageTargets[0] = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // A blurred copy of the rounded bitmap is inserted at index 0, so
                                // it draws behind the frame's other children and fills the frame.
                                ImageView adImageView = new ImageView(RewardCoupangActivity.this);

                                int radius = UITransfer.dpToPx(RewardCoupangActivity.this, 30);
                                int blurRadius = 25;
                                adImageView.setImageBitmap(UITransfer.applyBlur(RewardCoupangActivity.this, UITransfer.createCurvedBitmap(bitmap, radius), blurRadius));
                                adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                adImageView.setVisibility(View.VISIBLE);
                                adImgOneLayout.setVisibility(View.VISIBLE);
                                adImgOneLayout.addView(adImageView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                                //이미지 의 아웃라인을 둥글게 처리하여 이미지 설정
                                adImgOne.setImageBitmap(UITransfer.createCurvedBitmap(bitmap, radius));
                                adImgOne.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // The dialog exists only when there are two products, so it is
                                // checked here.
                                if (reportDialog != null) {
                                    reportDialog.setAdImageOne(bitmap);
                                }
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });

                adImgOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FNCLog.write(TAG, "adImgOne Button Event");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(coupangEntries[0].getLanding_url()));
                        startActivity(intent);
                        // isClicked decides whether onResume hides the badge and whether onDestroy
                        // reports complete rather than skip. Each click reports onClickAd again.
                        isClicked = true;
                        callback(CALLBACK_CLICK);
                    }
                });
            }

            if (coupangEntries[1] != null && coupangEntries[1].getImage() != null) {
                Picasso.get().load(Uri.parse(coupangEntries[1].getImage()))
                        .into(imageTargets[1] = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                ImageView adImageView = new ImageView(RewardCoupangActivity.this);

                                // The second image uses a 40 dp corner radius, against 30 dp for
                                // the first.
                                int radius = UITransfer.dpToPx(RewardCoupangActivity.this, 40);
                                int blurRadius = 25;
                                adImageView.setImageBitmap(UITransfer.applyBlur(RewardCoupangActivity.this, UITransfer.createCurvedBitmap(bitmap, radius), blurRadius));
                                adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                adImageView.setVisibility(View.VISIBLE);
                                adImgTwoLayout.setVisibility(View.VISIBLE);
                                adImgTwoLayout.addView(adImageView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                                //이미지 의 아웃라인을 둥글게 처리하여 이미지 설정
                                adImgTwo.setImageBitmap(UITransfer.createCurvedBitmap(bitmap, radius));
                                adImgTwo.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // No null check is needed: this branch requires slot 1, and
                                // reportDialog is built whenever slot 1 is filled.
                                reportDialog.setAdImageTwo(bitmap);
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
                        isClicked = true;
                        callback(CALLBACK_CLICK);
                    }
                });

            }else{
                // Only the ImageView is hidden; adImgTwoLayout keeps its own visibility.
                adImgTwo.setVisibility(View.GONE);
            }

            adCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FNCLog.write(TAG, "adCloseBtn Button Event");
                    closeView();
                }
            });
            adCloseBtn.bringToFront();

            // Each impression URL is requested once on its own thread, since initAdView runs once
            // per instance. The response is not used.
            if(coupangEntries[0] != null && coupangEntries[0].getImp_url() != null) {
                new Thread(()->{
                    ConnectionUtil.getJSONDataFromUrl(coupangEntries[0].getImp_url());
                }).start();
            }
            if(coupangEntries[1] != null && coupangEntries[1].getImp_url() != null) {
                new Thread(()->{
                    ConnectionUtil.getJSONDataFromUrl(coupangEntries[1].getImp_url());
                }).start();
            }


            // Adds the text badge beside the close button.
            setAdClickInfo(findViewById(R.id.adopcoupang_ad_container), "쿠팡 방문하면 리워드 지급");

            // Attaches the ad mark at the container's end edge.
            new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(15.f)
                    .setPosition(ConstraintSet.END)
                    .setCornerRadius(20)
                    .build()
                    .attachAdSign();

            // The report control. With two products it opens reportDialog; otherwise it opens the
            // web report page with the first product's encoded URL as product1.
            new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(20.f)
                    .setPosition(8)
                    .setCornerRadius(20)
                    .build()
                    .attachAdReport()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(reportDialog == null){
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("https://cdn.example/app-report/index.html?product1=" + coupangEntries[0].getProduct_url()));
                                startActivity(intent);
                            }else {
                                reportDialog.show();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            closeView();
        }
    }

    /**
     * Must be called before the activity starts with the same key, as RewardCoupang.Show does. A
     * second call with the same key replaces the earlier listener.
     */
    public static void setRewardAdopCoupangListener(String key, RewardCoupangListener listener){
        listenerMap.put(key, listener);
    }

    /**
     * Builds the badge only once; later calls do nothing, even with different text.
     */
    private void setAdClickInfo(ConstraintLayout layout, String infoText) {
        if(adClickInfoLayout == null) {

            adClickInfoLayout = new LinearLayout(this);
            adClickInfoLayout.setId(View.generateViewId());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adClickInfoLayout.setLayoutParams(linearLayoutParams);


            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(UITransfer.dpToPx(this, 30));
            background.setColor(Color.parseColor("#ffffff"));

            int elevation = UITransfer.dpToPx(this,10);
            adClickInfoLayout.setElevation(elevation);

            adClickInfoLayout.setBackground(background);

            TextView infoTxt = new TextView(this);
            infoTxt.setId(View.generateViewId());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infoTxt.setLayoutParams(textParams);
            int padding_vertical = UITransfer.dpToPx(this,5);
            int padding_horizontal= UITransfer.dpToPx(this,12);
            infoTxt.setPadding(padding_horizontal,padding_vertical,padding_horizontal,padding_vertical);

            infoTxt.setText(infoText);

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            // These ConstraintLayout params replace the LinearLayout params set above, since the
            // badge's parent is a ConstraintLayout.
            adClickInfoLayout.setLayoutParams(layoutParams);
            adClickInfoLayout.addView(infoTxt);

            // The view is added before the set is cloned, so its id is part of the constraints
            // applied below.
            layout.addView(adClickInfoLayout);
            ConstraintSet adClickInfoSet = new ConstraintSet();
            adClickInfoSet.clone(layout);

            //closeBtn 왼쪽에 간격을 두고 붙이기
            int margin = UITransfer.dpToPx(this,13);
            adClickInfoSet.connect(adClickInfoLayout.getId(), ConstraintSet.RIGHT, R.id.adopcoupang_ad_close, ConstraintSet.LEFT, margin);
            adClickInfoSet.connect(adClickInfoLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin);

            // Carries the 10 dp elevation into the set so that applyTo keeps the shadow.
            adClickInfoSet.setApplyElevation(adClickInfoLayout.getId(), true);
            adClickInfoSet.setElevation(adClickInfoLayout.getId(), adClickInfoLayout.getElevation());

            adClickInfoSet.applyTo(layout);

        }

    }

    public void setText(String txt) {
        infoText = txt;
    }

    /**
     * Whether either product has been clicked in this instance.
     */
    public boolean getVisited() {
        return isClicked;
    }

    @Override
    public void onBackPressed() {
        // 뒤로가기 기능 비활성화
    }
    /**
     * Back is disabled, so this method, through the close button and the failure paths in onCreate
     * and initAdView, is the only way the page finishes.
     */
    public void closeView() {
        finish();
    }

    /**
     * Without a listener every event is dropped; a type matching no case does nothing.
     */
    private void callback(int type) {
        if(mAdopCoupangRewardListener == null) {
            return;
        }

        switch (type) {
            case CALLBACK_CLICK: mAdopCoupangRewardListener.onClickAd(); break;
            case CALLBACK_CLOSE: mAdopCoupangRewardListener.onCloseAd(); break;
            case CALLBACK_COMPLETE: mAdopCoupangRewardListener.onCompleteAd(); break;
            case CALLBACK_SKIP: mAdopCoupangRewardListener.onSkipAd(); break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One of complete or skip is reported per destroy, before close. The listener therefore
        // learns the outcome ahead of onCloseAd, which in RewardCoupang starts the block time
        // after a click.
        if (isClicked) {
            callback(CALLBACK_COMPLETE);
        } else {
            callback(CALLBACK_SKIP);
        }

        // spUtil is null when onCreate finished the activity before its first start.
        if (spUtil != null) spUtil.setData(ACTIVITY_ORIENTATION, -1);
        callback(CALLBACK_CLOSE);
        // Removes this activity's listener so the static map no longer holds it once the page is
        // gone.
        listenerMap.remove(listenerKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a click, returning to the page hides the badge; INVISIBLE keeps its space in the
        // layout.
        if (adClickInfoLayout != null && isClicked && adClickInfoLayout.getVisibility() == View.VISIBLE) {
            adClickInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

}
