package ad.helper.openbidding;

import android.content.Context;

import com.prilatec.sdk.AdFrequency;

/**
 * The ad-free status for the app: 0 while ad-free time (after a product click) runs, 1 otherwise.
 * Its listener hears true when ad-free time starts and false when it ends.
 */
public class AdFreeInformation {
    private static AdFreeInformation instance;
    private final AdFrequency adFrequency;
    private AdFreeEventListener listener = null;

    private AdFreeInformation(Context context) {
        adFrequency = AdFrequency.getInstance(context);
        adFrequency.addListener(running -> {
            if (listener != null) listener.onAdStatus(running);
        });
    }

    public static synchronized AdFreeInformation getInstance(Context context) {
        if (instance == null) instance = new AdFreeInformation(context);
        return instance;
    }

    public int getAdFreeStatus() {
        return adFrequency.isRunning() ? 0 : 1;
    }

    public void setOnAdFreeListener(AdFreeEventListener listener) {
        this.listener = listener;
    }

    public interface AdFreeEventListener {
        void onAdStatus(boolean isAdFree);
    }
}
