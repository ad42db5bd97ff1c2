package com.prilatec.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView that shows HTML ads. Pages that the ad navigates to open in the same view.
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient());
    }
}
