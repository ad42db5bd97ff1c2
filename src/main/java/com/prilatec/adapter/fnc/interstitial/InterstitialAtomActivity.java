/*
 * Shows the HTML passed in the "adopAdCode" extra inside a CustomWebView, as a full-screen
 * portrait Activity on a black background. It finishes when the page calls closeBtnClick on the
 * "adop" JavaScript object. All setup happens in onCreate, and an exception there is only logged,
 * so the Activity then has no content.
 */
package com.prilatec.adapter.fnc.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.CustomWebView;

import java.nio.charset.Charset;

public class InterstitialAtomActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or Android throws. These
        // calls come ahead of both super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        try {
            // A missing extra makes adBody null, and the getBytes call below then throws into the
            // catch.
            String adBody = getIntent().getStringExtra("adopAdCode");

            RelativeLayout webLayout = new RelativeLayout(this);
            webLayout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams webparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView = new CustomWebView(this);
            // A 1 percent initial scale, together with overview mode and a wide viewport, lets the
            // WebView zoom the page out to fit the screen width.
            webView.setInitialScale(1);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            //폰 사이즈에 맞게 화면 크기 구하기
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            final DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            //우선 컨텐츠크기에 맞게 스크린크기를 확장
            //WebView Ad Expand ContentView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            webView.setScrollbarFadingEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // adCode Body create and attach webLayout
            String encodedBody = Base64.encodeToString(adBody.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
            webView.loadData(encodedBody, "text/html; charset=utf-8", "base64");

            int width = dm.widthPixels;
            // 컨텐츠 크기와 비율에 맞게 출력

            RelativeLayout.LayoutParams adViewDPLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The view takes the full width and its content's height and is centered in the
            // parent, so a page shorter than the screen sits in the middle of the black
            // background.
            adViewDPLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            adViewDPLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            adViewDPLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            adViewDPLayout.setMargins(0, 0, 0, 0);

            webView.setLayoutParams(adViewDPLayout);
            webLayout.addView(webView);

            // The page reaches this object as window.adop. On API 17 and later, only methods
            // marked @JavascriptInterface are exposed to JavaScript.
            webView.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void closeBtnClick() {
                    InterstitialAtomActivity.this.finish();
                }
            }, "adop");

            setContentView(webLayout, webparams);

        } catch (Exception e) {
            FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception Adop Interstitial onCreate : " + e.getMessage());
        }
    }


}
