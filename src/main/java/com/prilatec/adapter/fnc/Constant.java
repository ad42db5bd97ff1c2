/*
 * Shared string and number constants for the adapter, with getSDKVersion returning the adapter
 * version string.
 */
package com.prilatec.adapter.fnc;

public class Constant {
    public static final String LOG_NAME = "BidmadFNCAdaptor";
    public static final String API_VERSION = "3.7.1-adapter";
    public static final int TIMER_REQUEST = 5000;
    public static final String FNC_NETWORK ="FNCNetworkConnect";

    public static String getSDKVersion() {
        return API_VERSION;
    }
}
