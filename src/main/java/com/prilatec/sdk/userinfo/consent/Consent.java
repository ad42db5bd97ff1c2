package com.prilatec.sdk.userinfo.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's consent settings, kept per app: the use-area flag and the GDPR consent.
 */
public class Consent {
    private static final String USE_AREA = "use_area";
    private static final String GDPR_CONSENT = "gdpr_consent";
    private final SharedPreferences preferences;

    public Consent(Context context) {
        preferences = context.getSharedPreferences("com.prilatec.sdk.consent", Context.MODE_PRIVATE);
    }

    /** Keeps whether the app is used in an area where GDPR consent applies. */
    public Consent(Context context, boolean isUseArea) {
        this(context);
        preferences.edit().putBoolean(USE_AREA, isUseArea).apply();
    }

    public void setGdprConsent(boolean consent) {
        preferences.edit().putInt(GDPR_CONSENT, consent ? 1 : 0).apply();
    }

    /** 1 consented, 0 refused, -1 not asked yet. */
    public int getGdprConsentForOtherPlatform() {
        return preferences.getInt(GDPR_CONSENT, -1);
    }
}
