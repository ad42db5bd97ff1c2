/*
 * Interstitial lifecycle callbacks; the Coupang activity calls only onCloseAd and onClickAd.
 */
package com.prilatec.adapter.fnc.interstitial.coupang;

public interface InterstitialCoupangListener {
    void onLoadAd();
    void onFailedAd();
    void onShowAd();
    void onCloseAd();
    void onClickAd();
}
