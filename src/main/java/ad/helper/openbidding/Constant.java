/*
 * Holds the helper version string that getSDKVersion returns, plus a fixed log tag.
 */
package ad.helper.openbidding;

public class Constant {
    private static final String API_VERSION="3.7.1-obh";
    public static final String LOG_NAME = "AdmobOpenBiddingHeler";

    public static String getSDKVersion() {
        return API_VERSION;
    }
}
