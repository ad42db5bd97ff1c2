package com.prilatec.sdk;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One zone's ad list, tried in order by an ad-format module: the list kept by the preload if
 * there is one, else a DataParsingTask for the zone. Each entry goes to the adapter for its
 * network; a failure moves to the next entry. The last failure, an empty list or a failed fetch
 * is reported once.
 */
public class AdWaterfall {
    /** Lists fetched ahead by the preload, each used by the first load of its zone. */
    private static final Map<String, List<AdEntry>> keptLists = new ConcurrentHashMap<>();

    private final Context context;
    private final String adType;
    private final String zoneId;
    private final Adapters adapters;
    private final Runnable onFailed;
    private List<AdEntry> entries;
    private int index;

    public AdWaterfall(Context context, String adType, String zoneId, Adapters adapters, Runnable onFailed) {
        this.context = context;
        this.adType = adType;
        this.zoneId = zoneId;
        this.adapters = adapters;
        this.onFailed = onFailed;
    }

    public static void keep(String zoneId, List<AdEntry> adList) {
        keptLists.put(zoneId, adList);
    }

    public void load() {
        entries = null;
        List<AdEntry> kept = keptLists.remove(zoneId);
        if (kept != null) {
            LogUtil.write_Log("AdWaterfall", "preloaded list for " + zoneId);
            start(kept);
            return;
        }
        new DataParsingTask(adType, new AdEntry(zoneId), context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                start(adList);
            }

            @Override
            public void fail() {
                onFailed.run();
            }
        }).start();
    }

    private void start(List<AdEntry> adList) {
        entries = adList;
        index = -1;
        next();
    }

    /** Hands the next entry to its adapter; after the last entry the failure is reported. */
    public void next() {
        if (entries == null) return;
        while (++index < entries.size()) {
            if (adapters.start(entries.get(index))) return;
            LogUtil.write_Log("AdWaterfall", "no adapter for " + entries.get(index).getAdtype());
        }
        entries = null;
        onFailed.run();
    }

    public interface Adapters {
        /** Starts the adapter for the entry's network; false when no adapter here serves it. */
        boolean start(AdEntry entry);
    }
}
