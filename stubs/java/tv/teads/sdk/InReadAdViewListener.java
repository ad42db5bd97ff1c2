// Stand-in for the Teads SDK (ad service), not the real SDK: what a placement reports.
package tv.teads.sdk;

import tv.teads.sdk.renderer.InReadAdView;

public interface InReadAdViewListener {
    void onAdReceived(InReadAdView adView, AdRatio adRatio);
    void adOpportunityTrackerView(AdOpportunityTrackerView trackerView);
    void onFailToReceiveAd(String reason);
    void onAdRatioUpdate(AdRatio adRatio);
    void onAdImpression();
    void onAdClicked();
    void onAdError(int code, String description);
    void onAdClosed();
    void onAdExpandedToFullscreen();
    void onAdCollapsedFromFullscreen();
}
