/*
 * Checks a site key once per process, reports the result to an optional listener, then fetches
 * three feature flags from an auth endpoint on an I/O thread and starts the matching work on the
 * main thread. The static isInit flag is shared by all instances, so only the first accepted key
 * leads to a request. The listener must be set before execute, because execute reports
 * synchronously.
 */
package ad.helper.openbidding.initialize;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.preload.AdPrecedency;
import ad.helper.openbidding.initialize.testtool.BidmadManager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class BaseAuthTask {
    private static boolean isInit = false;
    private String validationKey = null;

    private BidmadInitializeListener initializeListener = null;
    private Activity mActivity;

    public BaseAuthTask(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The listener hears false for a rejected key and true for a repeat call or a newly accepted
     * key. For a new key, true comes before the request starts, so it does not mean the flags have
     * arrived.
     */
    public void execute(String siteId) {
        if (!isInit) {
            validationKey = setValidKey(siteId);
            if (validationKey == null) {
                if (initializeListener != null)
                    initializeListener.onInitialized(isInit);
                return;
            }
        } else {
            if (initializeListener != null)
                initializeListener.onInitialized(isInit);
            return;
        }

        // Set before the request, so calls made while it is in flight return early, and a failed
        // request still leaves the status true.
        isInit = true;
        if (initializeListener != null)
            initializeListener.onInitialized(isInit);

        // RxJava 2 does not emit null, so when callServer returns null the stream ends in the
        // error consumer, which only logs.
        Observable.fromCallable(this::callServer)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(this::callOtherTask, throwable -> OBHLog.write("", "BaseAuthTask error : " + throwable.toString()));
    }

    /**
     * Any failure, such as a null body, a status other than "200" or a missing flag raising
     * JSONException, is logged and yields null. AuthData is built only after all three flags are
     * read, so a partly filled object is never returned.
     */
    private AuthData callServer() {
        AuthData data = null;
        try {
            String url = ConnectionUtil.makeUrl("https://sdk-auth.example/api/authCheck.php?sid=%s&uid=%s", validationKey, Common.getADID(mActivity.getApplicationContext()));

            JSONObject jsonObject = ConnectionUtil.getJSONFromUrl(url);
            if (jsonObject == null) {
                throw new Exception("BaseAuthTask jsonObject null");
            } else {
                if (!jsonObject.getString("status").equals("200")) throw new Exception("server status not 200");

                JSONObject result = jsonObject.getJSONObject("result");

                if (result == null) throw new Exception("result value none");
                else {
                    boolean preload = result.getBoolean("preload");
                    boolean arpm = result.getBoolean("arpm");
                    boolean tools = result.getBoolean("testtool");

                    data = new AuthData();

                    data.setPreload(preload);
                    data.setArpm(arpm);
                    data.setTools(tools);
                }
            }
        } catch (Exception e) {
            OBHLog.write("", "BaseAuthTask parsing error : " + e.getMessage());
        }

        return data;
    }

    /**
     * Either the arpm or the testtool flag creates a BidmadManager, and the preload flag
     * separately submits a preload, so both can start from one response.
     */
    private void callOtherTask(AuthData authData) {
        if (authData == null) return;

        if (authData.isArpm() || authData.isTools())
            new BidmadManager(mActivity, validationKey, authData);

        if (authData.isPreload())
            new AdPreload(mActivity, validationKey).submit();
    }

    private class AdPreload extends AdPrecedency {
        public AdPreload(Activity activity, String siteId) {
            super(activity, siteId);
        }
    }

    /**
     * Example: "  abc  " trims to "abc", which has 3 characters and is rejected; a 36-character
     * key padded with spaces passes once trimmed. A null siteId throws inside the try and also
     * returns null after error 100 is printed.
     */
    private String setValidKey(String siteId) {
        // siteId check
        String key = null;

        try {
            key = siteId.trim();
            if (key.length() < 36) throw new Exception("Invalid Bidmad App Key!!");

            // Logger
            OBHLog.exact("", "Bidmad AppKey : " + key, "d");

        } catch (Exception e) {
            new BMAdError(100).printMsg();
            OBHLog.exact("", "Bidmad AppKey Error : " + e.getMessage(), "e");
            key = null;
        }

        return key;
    }

    /**
     * True once execute accepts a key, even if the server call later fails.
     */
    public static boolean getInitStatus() {
        return isInit;
    }

    /**
     * Reads meta-data "com.prilatec.sdk.APP_KEY". Gives "" if the key is absent or the package lookup
     * fails, and never gives null.
     */
    public String getManifestSiteId() {
        String manifestKey = "";

        try {
            ApplicationInfo applicationInfo =  mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo != null && applicationInfo.metaData != null) {
                String bkey = applicationInfo.metaData.getString("com.prilatec.sdk.APP_KEY");
                if (bkey != null) manifestKey = bkey;
            }
        } catch (PackageManager.NameNotFoundException e) {
            OBHLog.exact("", "Manifest empty AppKey Info", "e");
            manifestKey = "";
        }

        return manifestKey;
    }

    //   ---------------------------------------------------------
    //   |     listener
    //   ---------------------------------------------------------
    public void setInitializeListener(BidmadInitializeListener listener) {
        this.initializeListener = listener;
    }

}
