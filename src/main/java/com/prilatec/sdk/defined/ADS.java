package com.prilatec.sdk.defined;

/**
 * Names shared with the server: the ad types of the ad-list request and the kinds of log result.
 */
public class ADS {
    /** Network ids of the ad lists that an adapter here serves. */
    public static final String NETWORK_COUPANG = "d34710de-0e82-11ee-bb90-026864a21938";
    public static final String NETWORK_TEADS = "Teads";
    public static final String NETWORK_HOUSE = "2d4833cf-330b-11e8-bbc3-02c31b446301";

    public enum ADTYPE {
        TYPE_BANNER("banner"),
        TYPE_INTERSTITIAL("interstitial"),
        TYPE_REWARD("reward"),
        TYPE_APPOPEN("appopen"),
        TYPE_NATIVE("native");

        private final String name;

        ADTYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum LOGTYPE {
        TYPE_FAIL("fail"),
        TYPE_NOFILL("nofill");

        private final String name;

        LOGTYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
