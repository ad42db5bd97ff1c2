package com.prilatec.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Process-wide SDK settings: version, debugging (the log classes print only while it is on), the
 * test device id, and the per-install ad id.
 */
public class Common {
    private static final String SDK_VERSION = "3.7.1";
    private static final String PREFERENCES = "com.prilatec.sdk";
    private static final String ADID_KEY = "adid";

    private static boolean DEBUG = false;
    private static String ggTestDeviceid = null;

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static void setDebugging(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static String getGgTestDeviceid() {
        return ggTestDeviceid;
    }

    public static void setGgTestDeviceid(String testDeviceid) {
        ggTestDeviceid = testDeviceid;
    }

    /**
     * A random id made on the first call and kept in SharedPreferences, so it stays the same for
     * the life of the install.
     */
    public static synchronized String getADID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String adid = preferences.getString(ADID_KEY, null);
        if (adid == null) {
            adid = UUID.randomUUID().toString();
            preferences.edit().putString(ADID_KEY, adid).apply();
        }
        return adid;
    }
}
