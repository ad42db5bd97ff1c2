/*
 * Maps a numeric error code to a fixed message and logs it as "[code] message"; any code not
 * listed gets the unknown-error message.
 */
package com.prilatec.sdk;

import android.util.Log;

/**
 * An SDK error by code. printMsg always prints at error level, whether debugging is on or not.
 */
public class BMAdError {
    private final int code;

    public BMAdError(int code) {
        this.code = code;
    }

    public String getMsg() {
        switch (code) {
            case 100: return "Invalid app key: it must have at least 36 characters";
            case 110: return "The zone has no ad that this SDK supports";
            case 112: return "The adapter's version check failed";
            case 200: return "The ad list request failed";
            case 300: return "The ad network failed to load";
            case 301: return "The ad network has no ad (no fill)";
            default: return "Unknown error";
        }
    }

    public void printMsg() {
        Log.e(LogUtil.LOG_NAME, "[" + code + "] " + getMsg());
    }

    public void printMsg(String tag, String detail) {
        // A null or empty tag falls back to the SDK tag; with code 301 and detail "timeout" the
        // line reads "[301] The ad network has no ad (no fill) : timeout".
        Log.e(tag == null || tag.isEmpty() ? LogUtil.LOG_NAME : tag,
                "[" + code + "] " + getMsg() + (detail == null ? "" : " : " + detail));
    }
}
