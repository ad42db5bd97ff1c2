/*
 * Fetches the list of preload zones for the site on an RxJava io thread, then goes through the
 * zones on the main thread. For each zone a DataParsingTask fetches the zone's ads and AdWaterfall
 * keeps the list under the zone id. Failures are only logged.
 */
package ad.helper.openbidding.initialize.preload;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWaterfall;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Preload: asks the server for the site's preload zones and fetches each zone's ad list ahead,
 * keeping it for the first load of that zone.
 */
public class AdPrecedency {
    private final Activity mActivity;
    private final String mSiteId;

    public AdPrecedency(Activity activity, String siteId) {
        mActivity = activity;
        mSiteId = siteId;
    }

    /**
     * A null reply, or a status other than "200", throws inside the callable, and the error
     * consumer logs it instead of passing it on.
     */
    public void submit() {
        Observable.fromCallable(() -> {
            JSONObject reply = ConnectionUtil.getJSONFromUrl(
                    ConnectionUtil.makeUrl("https://sdk-auth.example/api/preload.php?sid=%s", mSiteId));
            // optString also turns a numeric status into text, so both 200 and "200" pass.
            if (reply == null || !"200".equals(reply.optString("status"))) throw new Exception("preload reply");
            return reply.getJSONArray("zones");
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::fetchZones, throwable -> OBHLog.write("", "AdPrecedency error : " + throwable));
    }

    /**
     * Each zone needs "zoneid" and "adtype"; if either is missing, getString throws, the zones
     * after it are not started, and RxJava passes the exception to the logging error consumer.
     */
    private void fetchZones(JSONArray zones) throws Exception {
        for (int i = 0; i < zones.length(); i++) {
            JSONObject zone = zones.getJSONObject(i);
            String zoneId = zone.getString("zoneid");
            new DataParsingTask(zone.getString("adtype"), new AdEntry(zoneId), mActivity,
                    new DataParsingTask.DataParsingTaskCallback() {
                        @Override
                        public void complete(List<AdEntry> adList) {
                            OBHLog.write("", "preloaded " + zoneId + " : " + adList.size());
                            // The list is kept under the zone id that this task was started for.
                            AdWaterfall.keep(zoneId, adList);
                        }

                        @Override
                        public void fail() {
                            OBHLog.write("", "preload failed " + zoneId);
                        }
                    }).start();
        }
    }
}
