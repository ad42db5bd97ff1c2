package com.prilatec.sdk;

import android.util.Log;

/**
 * The SDK's debug log: prints through android.util.Log only while Common.isDEBUG() is on.
 */
public class LogUtil {
    public static final String LOG_NAME = "PrilatecSDK";

    public static void write_Log(String tag, String msg) {
        if (Common.isDEBUG()) {
            Log.d(tag == null || tag.isEmpty() ? LOG_NAME : tag, msg);
        }
    }
}
