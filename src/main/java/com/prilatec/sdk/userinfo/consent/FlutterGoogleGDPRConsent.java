/*
 * Answers the consent-form calls that arrive from Dart on a Flutter MethodChannel, handing each
 * one to a ConsentForms object made for the activity. Calls that start work that ends later answer
 * success(null) at once and report the result by invoking a method back on the same channel. The
 * answer from a dismissed form is also written through Consent, so the app's GDPR setting reads 1
 * or 0 afterwards. Any other method name answers notImplemented.
 */
package com.prilatec.sdk.userinfo.consent;

import android.app.Activity;

import consentform.ConsentForms;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The consent form service on the channel "com.bidmad.sdk.GoogleGDPR/Flutter":
 * requestConsentInfoUpdate (then "onConsentInfoUpdateSuccess"), getConsentStatus,
 * isConsentFormAvailable, showForm (then "onConsentFormDismissed" with the answer, which is also
 * kept as the app's GDPR consent) and reset.
 */
public class FlutterGoogleGDPRConsent {
    private final Activity mActivity;
    private final ConsentForms forms;

    public FlutterGoogleGDPRConsent(Activity activity) {
        mActivity = activity;
        forms = new ConsentForms(activity);
    }

    /**
     * Calls from Dart only get answers after this has run. Each call to it creates a new channel
     * object with its own handler.
     */
    public void initChannel(BinaryMessenger binaryMessenger) {
        MethodChannel channel = new MethodChannel(binaryMessenger, "com.bidmad.sdk.GoogleGDPR/Flutter");
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "requestConsentInfoUpdate":
                    // The Dart call completes before the update does; the update's completion
                    // arrives later as "onConsentInfoUpdateSuccess" with no argument.
                    forms.requestConsentInfoUpdate(() -> channel.invokeMethod("onConsentInfoUpdateSuccess", null));
                    result.success(null);
                    break;
                case "getConsentStatus":
                    result.success(forms.getConsentStatus());
                    break;
                case "isConsentFormAvailable":
                    result.success(forms.isConsentFormAvailable());
                    break;
                case "showForm":
                    forms.showConsentForm(mActivity, agreed -> {
                        // A new Consent is made for each answer, which is safe because all the
                        // state it holds lives in SharedPreferences.
                        new Consent(mActivity).setGdprConsent(agreed);
                        channel.invokeMethod("onConsentFormDismissed", agreed);
                    });
                    result.success(null);
                    break;
                case "reset":
                    forms.reset();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }
}
