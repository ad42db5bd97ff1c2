package com.prilatec.sdk;

/**
 * An ad format that loads first and is shown on request (interstitial, reward).
 */
public interface FullScreenAd {
    void setListener(AdModuleListener listener);

    void load();

    /** Shows the loaded ad; does nothing before an ad has loaded. */
    void show();
}
