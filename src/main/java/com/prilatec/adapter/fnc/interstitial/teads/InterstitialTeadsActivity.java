/*
 * Shows a preloaded Teads in-read ad full screen, and the user can leave only after a countdown.
 * onCreate takes the ad view and its tracker view from static maps in InterstitialTeads, keyed by
 * the zone id passed as the "inread" intent extra, and adds both to the container. setInterval
 * runs a one-second countdown that swaps the number for the close button at zero. The close button
 * then reports through the static ResultListener, cleans the ad and finishes. setResultListener
 * has to be called before the user taps close, since the click handler calls the listener
 * directly.
 */
package com.prilatec.adapter.fnc.interstitial.teads;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.R;
import com.prilatec.adapter.fnc.interstitial.InterstitialTeads;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.renderer.InReadAdView;

public class InterstitialTeadsActivity extends AppCompatActivity {
    private String TAG = "Teads";
    private View decorView;
    private int uiOption;

    private InReadAdView inReadAdView = null;
    private AdOpportunityTrackerView adOpportunityTrackerView = null;

    private FrameLayout container = null;
    private ImageButton closeButton = null;
    private TextView countdownTxt = null;

    /**
     * Static so the launching code can register it before the activity exists; every instance of
     * this activity shares it.
     */
    private static ResultListener resultListener;

    /**
     * Seconds left before the close button appears; onTick decrements it and onFinish reads it to
     * decide whether to restart.
     */
    private int remainTime = 5;
    private String ZONE_ID = "";
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interstitial_teads);

        container = findViewById(R.id.fl_adContainer);
        closeButton = findViewById(R.id.btn_teads_dialog_close);
        countdownTxt = findViewById(R.id.tv_interval);

        closeButton.setVisibility(View.GONE);
        countdownTxt.setVisibility(View.VISIBLE);
        countdownTxt.setText(String.valueOf(remainTime));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // This must match a key the launching code put into both InterstitialTeads.inReadMap and
        // adTrackViewMap.
        ZONE_ID = getIntent().getStringExtra("inread");

        inReadAdView = InterstitialTeads.inReadMap.get(ZONE_ID);
        adOpportunityTrackerView = InterstitialTeads.adTrackViewMap.get(ZONE_ID);

        setInterval(remainTime * 1000L);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultListener.onResult();

                inReadAdView.clean();
                finish();
            }
        });

        container.addView(inReadAdView);
        container.addView(adOpportunityTrackerView);
    }

    private void setInterval(final long milli) {
        countDownTimer = new CountDownTimer(milli, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                FNCLog.write(TAG, "RemainTime : " + remainTime);
                // The current value is shown and then decremented, so a start of 5 displays 5, 4,
                // 3, 2, 1 on successive ticks. A tick while the text is not shown leaves
                // remainTime unchanged.
                if (countdownTxt.isShown()) {
                    countdownTxt.setText(String.valueOf(remainTime--));
                }
            }

            @Override
            public void onFinish() {
                FNCLog.write(TAG, "onFinish : " + remainTime);
                // If ticks were missed, seconds remain and a new timer runs for just those, e.g.
                // remainTime 2 restarts a 2000 ms timer.
                if (remainTime > 0) {
                    setInterval(((long) remainTime) * 1000);
                } else {
                    countdownTxt.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public interface ResultListener {
        void onResult();
    }

    // Back navigation is disabled; the ad can only be closed with the close button.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops pending ticks so the callbacks do not touch views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
