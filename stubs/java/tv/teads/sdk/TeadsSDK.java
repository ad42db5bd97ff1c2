// Stand-in for the Teads SDK (ad service), not the real SDK: makes placements.
package tv.teads.sdk;

import android.content.Context;

public class TeadsSDK {
    public static final TeadsSDK INSTANCE = new TeadsSDK();

    public InReadAdPlacement createInReadPlacement(Context context, int placementId, AdPlacementSettings settings) {
        return new InReadAdPlacement(context, placementId);
    }
}
