// Stand-in for the Teads SDK (ad service), not the real SDK: the ad view, a plain coloured
// panel with the placement id on it.
package tv.teads.sdk.renderer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InReadAdView extends TextView {
    public InReadAdView(Context context, int placementId) {
        super(context);
        setBackgroundColor(Color.rgb(20, 40, 90));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Teads ad " + placementId);
    }

    public void clean() {
        setText("");
    }
}
