/*
 * Keeps one process-wide block timer. start fixes the end time from blockTime and posts a start
 * notice and a delayed end notice to the main looper. isRunning compares the clock with that end
 * time.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad-free time: after a product click, setAdBlockTime(ms) then start() makes it run from now. It
 * tells its listeners on the main thread when it starts and when it ends.
 */
public class AdFrequency {
    private static AdFrequency instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept as a single object so that a later start can cancel the pending end notice of an
     * earlier run.
     */
    private final Runnable end = () -> notifyListeners(false);
    private long blockTime = 0;
    private long endTime = 0;

    public static synchronized AdFrequency getInstance(Context context) {
        if (instance == null) instance = new AdFrequency();
        return instance;
    }

    public void setAdBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }

    public void start() {
        // elapsedRealtime is not moved by wall-clock changes; with a blockTime of 30000, isRunning
        // stays true for 30 s and the end notice arrives at about that time.
        endTime = SystemClock.elapsedRealtime() + blockTime;
        handler.removeCallbacks(end);
        handler.post(() -> notifyListeners(true));
        handler.postDelayed(end, blockTime);
    }

    public boolean isRunning() {
        return SystemClock.elapsedRealtime() < endTime;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void notifyListeners(boolean running) {
        for (Listener listener : listeners) {
            listener.onAdFreeChanged(running);
        }
    }

    public interface Listener {
        void onAdFreeChanged(boolean running);
    }
}
