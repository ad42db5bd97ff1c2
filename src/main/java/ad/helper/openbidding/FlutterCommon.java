/*
 * Connects Dart code to the native SDK through a method channel with a fixed name. The constructor
 * stores the plugin binding and setActivity supplies the activity. initChannel then installs a
 * handler that maps each method name to a consent, ad-free, debugging, user-id or
 * SDK-initialization call, or to the private initChannel, which either creates a per-ad object on
 * its own uniquely named channel or registers a platform view factory. The common channel also
 * carries ad-free changes and initialization results back to Dart. Most handler branches read
 * mActivity, so it must be set before Dart calls them.
 */
package ad.helper.openbidding;

import ad.helper.openbidding.adview.FlutterAdView;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerRefinedWidgetController;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerRefinedWidgetFactory;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerWidgetFactory;
import ad.helper.openbidding.initialize.BidmadInitializeListener;
import ad.helper.openbidding.interstitial.FlutterInterstitial;
import ad.helper.openbidding.nativead.flutterwidget.FlutterNativeAdWidgetFactory;
import ad.helper.openbidding.reward.FlutterReward;

import android.app.Activity;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.prilatec.sdk.userinfo.consent.FlutterGoogleGDPRConsent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.UUID;

public class FlutterCommon {
    /**
     * Created once by initChannel. It is also used to call back into Dart with onAdStatus and
     * onInitialized, so those callbacks need initChannel to have run first.
     */
    private MethodChannel mChannel;
    /**
     * Prefix for per-ad channel names; the private initChannel appends a random UUID to it.
     */
    private String chanNmPrefix = "com.bidmad.sdk/";
    private String defaultChannelNm = "com.bidmad.sdk.common/Flutter";

    private Activity mActivity = null;
    private FlutterPlugin.FlutterPluginBinding mFlutterBinding = null;

    /**
     * Static, so the banner view factory is registered at most once per process, even when several
     * FlutterCommon instances exist.
     */
    private static boolean initBannerWidgetFactory = false;
    /**
     * The same once-only guard for the refined banner view factory; only the BannerRefinedWidget
     * branch sets it.
     */
    private static boolean initBannerWidgetFactoryController = false;
    /** The engine keeps the first factory of a view type, so this one is registered once. */
    private FlutterNativeAdWidgetFactory nativeAdWidgetFactory = null;

    /**
     * Stores the binding, from which the messenger and the platform view registry are taken later;
     * no channel exists until initChannel runs.
     */
    public FlutterCommon(FlutterPlugin.FlutterPluginBinding flutterPluginBinding){
        mFlutterBinding = flutterPluginBinding;
    }

    /**
     * Opens the common channel on the first call only; later calls keep the existing channel and
     * handler. Each branch of the handler answers result exactly once, through success, error or
     * notImplemented, including the branches that go through the private initChannel.
     */
    public void initChannel() {
        if (mChannel == null) {
            BinaryMessenger binaryMessenger = mFlutterBinding.getBinaryMessenger();
            mChannel = new MethodChannel(binaryMessenger, defaultChannelNm);

            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {

                    switch (call.method) {

                        case "initRewardChannel" :
                            initChannel("Reward", binaryMessenger, call, result);
                            break;

                        case "setUseArea" :
                            // The argument is cast straight to boolean, so Dart must send a bool
                            // here and not a map.
                            setUseArea((boolean) call.arguments);
                            result.success(null);
                            break;

                        case "setGDPRSetting" :
                            setGDPRSetting((boolean) call.arguments);
                            result.success(null);
                            break;

                        case "isAdFree" :
                            result.success(isAdBlock());
                            break;

                        case "initBannerChannel":
                            initChannel("Banner", binaryMessenger, call, result);
                            break;

                        case "initInterstitialChannel":
                            initChannel("Interstitial", binaryMessenger, call, result);
                            break;

                        case "initNativeAdWidget":
                            initChannel("NativeAdWidget", binaryMessenger, call, result);
                            break;

                        case "initBannerWidget":
                            initChannel("BannerWidget", binaryMessenger, call, result);
                            break;

                        case "initBannerRefinedChannel":
                            initChannel("BannerRefinedWidget", binaryMessenger, call, result);
                            break;

                        case "getActivity":
                            Activity act = getActivity();
                            if (act == null) {
                                // Only available after setActivity; without an activity, the reply
                                // is an error.
                                result.error("s1", "s2", "");
                            } else {
                                // The message codec cannot carry an Activity, so its class name
                                // goes back.
                                result.success(act.getClass().getName());
                            }
                            break;

                        case "getGDPRSetting":
                            result.success(getGDPRSetting());
                            break;

                        case "initializeSdk":
                            // appKey is read from a map argument; if it is missing, null is passed
                            // on as the app key.
                            String appkey = call.argument("appKey");
                            initializeSdk(appkey);

                            result.success(null);
                            break;

                        case "initializeSdkWithCallback":
                            appkey = call.argument("appKey");
                            // Unlike initializeSdk, this installs a listener that reports the
                            // result back over mChannel.
                            initializeSdkWithListener(appkey);

                            result.success(null);
                            break;


                        case "setDebugging":
                            // The argument is unboxed to boolean, so isDebug must be present.
                            setDebugging((Boolean) call.argument("isDebug"));
                            result.success(null);
                            break;

                        case "initGDPRforGoogle":
                            initChannel("GoogleGDPR", binaryMessenger, call, result);
                            break;

                        case "setCUID":
                            setCUID(call.argument("cuid"));
                            result.success(null);
                            break;

                        case "setAdFreeEventListener":
                            setAdFreeEventListener();
                            result.success(null);
                            break;

                        default:
                            // Unknown method names get notImplemented, which the Dart side sees as
                            // a missing-plugin error.
                            result.notImplemented();
                            break;
                    }

                }
            });
        }
    }

    /**
     * True only when the ad-free status reported for the application context equals 0. It reads
     * mActivity, so setActivity must come first.
     */
    private boolean isAdBlock() {
        return AdFreeInformation
                .getInstance(mActivity.getApplicationContext()).getAdFreeStatus() == 0;
    }

    /**
     * Registers a listener that relays each ad-free change to Dart as onAdStatus. The hop to the
     * UI thread is needed because a method channel must be invoked on the platform main thread.
     */
    private void setAdFreeEventListener() {
        AdFreeInformation
                .getInstance(mActivity.getApplicationContext()).setOnAdFreeListener(new AdFreeInformation.AdFreeEventListener() {
            @Override
            public void onAdStatus(boolean isAdFree) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannel.invokeMethod("onAdStatus", isAdFree);
                    }
                });
            }
        });
    }

    public void setActivity(Activity act) {
        mActivity = act;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setDebugging(boolean bool) {
        BidmadCommon.setDebugging(bool);
    }

    public void setCUID(String uid) {
        AdOption.getInstance().setCuid(uid);
    }

    /**
     * Answers the init requests. It builds a channel name from the prefix plus a random UUID, for
     * example "com.bidmad.sdk/" followed by 36 characters, hands that name to a new per-ad object
     * that opens a channel under it, and replies with the name so Dart can connect. Each call
     * yields a fresh name and a fresh object, so repeated requests get separate channels.
     */
    private void initChannel(String channelType, BinaryMessenger binaryMessenger, MethodCall call, MethodChannel.Result result) {

        String channelName = chanNmPrefix + UUID.randomUUID().toString();

        switch (channelType) {
            case "Banner" :
                new FlutterAdView(getActivity()).initChannel(binaryMessenger, channelName);
                result.success(channelName);
                break;

            case "Interstitial" :
                new FlutterInterstitial(getActivity()).initChannel(binaryMessenger, channelName);
                result.success(channelName);
                break;

            case "Reward" :
                new FlutterReward(getActivity()).initChannel(binaryMessenger, channelName);
                result.success(channelName);
                break;

            case "GoogleGDPR" :
                // This branch ignores the generated name and replies with a fixed channel name
                // instead.
                new FlutterGoogleGDPRConsent(getActivity()).initChannel(binaryMessenger);
                result.success("com.bidmad.sdk.GoogleGDPR/Flutter");
                break;

            case "NativeAdWidget" :
                String layoutName = call.argument("layoutName");
                // The factory is registered on the first call; every call gives it this call's
                // layout name for the widgets made after it.
                if (nativeAdWidgetFactory == null) {
                    nativeAdWidgetFactory = new FlutterNativeAdWidgetFactory(getActivity(), binaryMessenger, layoutName);
                    mFlutterBinding.getPlatformViewRegistry().registerViewFactory("BidmadNativeAdWidget", nativeAdWidgetFactory);
                }
                nativeAdWidgetFactory.setLayoutName(layoutName);
                result.success(channelName);
                break;

            case "BannerWidget" :
                // The factory is registered only once per process, through the static flag; later
                // calls just get a generated name in the reply.
                if (!initBannerWidgetFactory) {
                    mFlutterBinding.getPlatformViewRegistry().registerViewFactory(
                            "BidmadBannerWidget",
                            new FlutterBannerWidgetFactory(getActivity(), binaryMessenger));
                    initBannerWidgetFactory = true;
                }
                result.success(channelName);
                break;

            case "BannerRefinedWidget" :
                // A new controller and channel are made on every call, while the view factory
                // below is registered only the first time.
                new FlutterBannerRefinedWidgetController(getActivity(),binaryMessenger).initChannel(binaryMessenger, channelName);
                result.success(channelName);
                if (!initBannerWidgetFactoryController) {
                    mFlutterBinding.getPlatformViewRegistry().registerViewFactory(
                            "BidmadBannerRefinedWidget",
                            new FlutterBannerRefinedWidgetFactory(getActivity()));
                    initBannerWidgetFactoryController = true;
                }
                break;

            default:

                // None of the handler's channel types reaches this branch, but it still answers
                // result, with an error.
                result.error("s1", "s2", null);
                break;

        }

    }

    public void setUseArea(boolean isUseArea) {
        if (mActivity != null) {
            // The constructed Consent object is not kept; only its two-argument constructor runs,
            // with the use-area flag.
            new Consent(mActivity.getApplicationContext(), isUseArea);
        } else {
            LogUtil.write_Log("FlutterCommon", "Activity is Null");
        }
    }

    /**
     * Both GDPR methods need setActivity first; when the activity is missing they only write a log
     * line.
     */
    public void setGDPRSetting(boolean enable) {

        if (mActivity != null) {
            Consent consent = new Consent(mActivity.getApplicationContext());
            consent.setGdprConsent(enable);
        } else {
            LogUtil.write_Log("FlutterCommon", "Activity is Null");
        }
    }

    public int getGDPRSetting() {

        // Returns -2 when there is no activity; otherwise the value comes from
        // getGdprConsentForOtherPlatform.
        int result = -2;

        if (mActivity != null) {
            Consent consent = new Consent(mActivity.getApplicationContext());
            result = consent.getGdprConsentForOtherPlatform();
        } else {
            LogUtil.write_Log("FlutterCommon", "Activity is Null");
        }

        return result;
    }

    public void initializeSdk(String appKey) {
        // Calls the overload that reuses the last stored listener, so after
        // initializeSdkWithListener, a later plain call still reports onInitialized to Dart.
        BidmadCommon.initializeSdk(mActivity, appKey);
    }

    public void initializeSdkWithListener(String appKey) {
        LogUtil.write_Log("FlutterCommon", "initializeSdkWithListener");
        BidmadCommon.initializeSdk(mActivity, appKey,new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean isSuccess) {
                // Sends the boolean result to Dart as the onInitialized method on the common
                // channel.
                mChannel.invokeMethod("onInitialized",isSuccess);
            }
        });
    }
}
