/*
 * Starts SDK initialization and passes version, debugging and test-device calls straight to
 * Common. Each initializeSdk overload builds a BaseAuthTask for the given activity, attaches the
 * stored listener when it is not null, and executes the task with an app key that is either passed
 * in or taken from getManifestSiteId. One static listener field is shared by all overloads, so the
 * two-argument calls reuse whichever listener was stored last. Two private variants report the
 * result to a Unity object or to a native callback instead.
 */
package ad.helper.openbidding;

import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.initialize.BidmadInitializeListener;

import android.app.Activity;

import com.prilatec.sdk.Common;
import com.unity3d.player.UnityPlayer;

public class BidmadCommon {
    /**
     * Written by setInitializeListener and by the listener-taking overloads, which overwrite it
     * even with null. The shorter overloads only read it.
     */
    private static BidmadInitializeListener mInitializeListener;

    public static String getSDKVersion() {
        return Common.getSDKVersion();
    }

    public static void setDebugging(boolean isDebug) {
        Common.setDebugging(isDebug);
    }

    public static String getGgTestDeviceid() {
        return Common.getGgTestDeviceid();
    }

    public static void setGgTestDeviceid(String ggTestDeviceid) {
        Common.setGgTestDeviceid(ggTestDeviceid);
    }

    public static void initializeSdk(Activity curActivity, String appKey) {
        OBHLog.write("","BidmadCommon initializeSdk");
        // Reuses the listener stored last, so if the field is null the task runs with no listener.
        initializeSdk(curActivity, appKey, mInitializeListener);
    }

    public static void initializeSdk(Activity curActivity) {
        OBHLog.write("","BidmadCommon initializeSdk key");
        initializeSdk(curActivity, mInitializeListener);
    }

    public static void initializeSdk(Activity curActivity, String appKey, BidmadInitializeListener initializeListener) {
        OBHLog.write("","BidmadCommon initializeSdk");
        mInitializeListener = initializeListener;
        BaseAuthTask authTask = new BaseAuthTask(curActivity);
        if (mInitializeListener != null) {
            authTask.setInitializeListener(mInitializeListener);
        }
        authTask.execute(appKey);
    }

    public static void initializeSdk(Activity curActivity, BidmadInitializeListener initializeListener) {
        OBHLog.write("","BidmadCommon initializeSdk key");
        mInitializeListener = initializeListener;
        BaseAuthTask baseAuthTask = new BaseAuthTask(curActivity);
        // The app key comes from the task's getManifestSiteId instead of from a caller argument.
        String key = baseAuthTask.getManifestSiteId();
        if (mInitializeListener != null) {
            baseAuthTask.setInitializeListener(mInitializeListener);
        }
        baseAuthTask.execute(key);
    }

    private static void initializeSdkWithUnityListener(Activity curActivity, String appKey) {
        OBHLog.write("","initializeSdkWithUnityListener");
        BaseAuthTask authTask = new BaseAuthTask(curActivity);
        authTask.setInitializeListener(new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean isSuccess) {
                // Sends the result as the text "true" or "false" to the OnInitialized method of
                // the Unity object named BidmadManager.
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInitialized", String.valueOf(isSuccess));
            }
        });
        authTask.execute(appKey);
    }

    public static void setInitializeListener(BidmadInitializeListener listener) {
        mInitializeListener = listener;
    }

    private static void initializeSdkWithCbListener(Activity curActivity, String appKey) {
        OBHLog.write("","initializeSdkWithCbListener");

        BaseAuthTask authTask = new BaseAuthTask(curActivity);

        authTask.setInitializeListener(new BidmadInitializeListener()
        {
            @Override
            public void onInitialized(boolean isSuccess) {
                // Turns debugging on before the result, as "true" or "false", goes to the native
                // callback.
                BidmadCommon.setDebugging(true);
                onInitializedCb(String.valueOf(isSuccess));
            }
        });
        authTask.execute(appKey);
    }

    public static native void onInitializedCb(String isSuccess);
}
