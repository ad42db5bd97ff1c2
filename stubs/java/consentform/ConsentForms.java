// Stand-in for the consent form service (consent service), not a real one: it keeps a consent
// state per app, and its form is a plain dialog with "Agree" and "Disagree".
package consentform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentForms {
    public static final int UNKNOWN = 0;
    public static final int REQUIRED = 1;
    public static final int OBTAINED = 3;

    private final SharedPreferences preferences;

    public ConsentForms(Context context) {
        preferences = context.getSharedPreferences("consentform", Context.MODE_PRIVATE);
    }

    /** Asks for the consent state: consent is required until the form was answered. */
    public void requestConsentInfoUpdate(Runnable onUpdated) {
        if (getConsentStatus() == UNKNOWN) preferences.edit().putInt("status", REQUIRED).apply();
        onUpdated.run();
    }

    public int getConsentStatus() {
        return preferences.getInt("status", UNKNOWN);
    }

    public boolean isConsentFormAvailable() {
        return getConsentStatus() != UNKNOWN;
    }

    /** Shows the form; onResult hears the answer (true for "Agree"). */
    public void showConsentForm(Activity activity, OnResult onResult) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("May ads here use your data?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> answer(true, onResult))
                .setNegativeButton("Disagree", (dialog, which) -> answer(false, onResult))
                .show();
    }

    private void answer(boolean agreed, OnResult onResult) {
        preferences.edit().putInt("status", OBTAINED).apply();
        onResult.onResult(agreed);
    }

    public void reset() {
        preferences.edit().clear().apply();
    }

    public interface OnResult {
        void onResult(boolean agreed);
    }
}
