package com.prilatec.adapter.fnc.reward.coupang;

/**
 * RewardCoupangActivity invokes onClickAd, onCompleteAd, onSkipAd and onCloseAd.
 */
public interface RewardCoupangListener {
    void onLoadAd();
    void onFailedAd();
    void onShowAd();
    void onClickAd();
    void onCompleteAd();
    void onSkipAd();
    void onCloseAd();
}
