package com.prilatec.sdk;

/**
 * What an ad-format module tells its caller. Each format uses the events it has; the others are
 * never called.
 */
public interface AdModuleListener {
    default void onLoadAd() {}
    default void onFailedAd() {}
    default void onShowAd() {}
    default void onClickAd() {}
    default void onCloseAd() {}
    default void onCompleteAd() {}
    default void onSkipAd() {}
}
