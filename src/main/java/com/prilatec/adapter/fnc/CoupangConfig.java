/*
 * Fetches one product ad as JSON and holds the key names of its product fields. requestAd splits
 * the entry's pipe-separated adcode into an ad id and a sub id, builds the request URL from them,
 * and runs the HTTP call on an I/O thread, delivering the result on the Android main thread.
 */
package com.prilatec.adapter.fnc;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class CoupangConfig {
    public static final String TITLE_NAME = "productName";
    public static final String PRICE_INFO = "productPrice";
    public static final String IMAGE_NAME = "productImage";
    public static final String LANDING_URL_NAME = "productUrl";
    public static final String IMP_URL = "impressionUrl";


    /**
     * Whether the split adcode's fourth field, the ad-free time in minutes, is there and a number.
     */
    public static boolean hasBlockTime(String[] adcode) {
        return adcode.length > 3 && adcode[3].matches("\\d+");
    }

    public static Observable<JSONObject> requestAd(AdEntry adEntry){
        return Observable.fromCallable(()->{
            // Adcode fields are pipe-separated, so "123|abc" gives adId 123 and subId abc; an
            // adcode without a second field makes the index throw, and the Observable emits
            // onError.
            String adId = adEntry.getAdcode().split("\\|")[0];
            String subId = adEntry.getAdcode().split("\\|")[1];

            String url = String.format("https://api.adserver.example/ad?adid=%s&subid=%s", adId,subId);
            FNCLog.write("","coupang url : "+url);
            return ConnectionUtil.getJSONDataFromUrl(url);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
