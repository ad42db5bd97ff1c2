// Stand-in for the Teads SDK (ad service), not the real SDK: the invisible view that tracks the ad opportunity.
package tv.teads.sdk;

import android.content.Context;
import android.view.View;

public class AdOpportunityTrackerView extends View {
    public AdOpportunityTrackerView(Context context) {
        super(context);
    }
}
