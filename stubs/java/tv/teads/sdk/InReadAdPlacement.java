// Stand-in for the Teads SDK (ad service), not the real SDK: a placement answers on the main thread
// with an ad view, or with onFailToReceiveAd when no-fill.txt lists its placement id.
package tv.teads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import tv.teads.sdk.renderer.InReadAdView;

public class InReadAdPlacement {
    private final Context context;
    private final int placementId;

    InReadAdPlacement(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void requestAd(AdRequestSettings settings, InReadAdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill()) {
                listener.onFailToReceiveAd("No fill for placement " + placementId);
                return;
            }
            listener.adOpportunityTrackerView(new AdOpportunityTrackerView(context));
            listener.onAdReceived(new InReadAdView(context, placementId), new AdRatio(16f / 9f));
        });
    }

    private boolean noFill() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                InReadAdPlacement.class.getResourceAsStream("no-fill.txt")))) {
            return reader.lines().anyMatch(line -> line.trim().equals(String.valueOf(placementId)));
        } catch (Exception e) {
            return false;
        }
    }
}
