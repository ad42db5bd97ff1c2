package example;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.content.Intent;
import android.os.Looper;

import com.prilatec.sdk.ConnectionUtil;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What Android and the app do around the SDK in the example (and the tests): start the server
 * stand-in and point the SDK at it, run the main looper, start activities from their intents.
 */
public final class Host {
    private Host() {
    }

    /** Starts the server stand-in and sets com.prilatec.sdk.server to its origin. */
    public static AdServer startServer() throws Exception {
        AdServer server = AdServer.start();
        System.setProperty(ConnectionUtil.SERVER_PROPERTY, server.origin());
        // Android creates the app's content providers; Picasso finds its context through its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    public static HostActivity activity() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most. The clock moves on 10 ms a
     * step, or as much as real time did if that is more, so delayed work on other loopers
     * (Picasso's delivery) runs too. Each step collects garbage first, as a device may at any
     * time, so what is held only weakly is lost.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            System.gc();
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(10, now - last)));
            last = now;
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** Lets pending work run for half a second (of the clock and of real time). */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the intent names, as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
