// Stand-in for the Teads SDK (ad service), not the real SDK: the ad's width-to-height ratio.
package tv.teads.sdk;

public class AdRatio {
    public final float ratio;

    public AdRatio(float ratio) {
        this.ratio = ratio;
    }
}
