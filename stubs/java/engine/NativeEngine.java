// Stand-in for the native engine (host) that hosts the SDK: load() loads libengine.so, built from
// stubs/engine/engine.c, which implements BidmadCommon.onInitializedCb and hands each result to
// received().
package engine;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeEngine {
    /** Every value that onInitializedCb received. */
    public static final List<String> results = new CopyOnWriteArrayList<>();
    private static boolean loaded = false;

    /** The library path comes from the system property stubs.engine.library. */
    public static synchronized void load() throws Exception {
        if (loaded) return;
        // A copy per class loader: the JVM binds a loaded library to one class loader.
        File copy = File.createTempFile("engine", ".so");
        copy.deleteOnExit();
        Files.copy(new File(System.getProperty("stubs.engine.library")).toPath(), copy.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        System.load(copy.getAbsolutePath());
        loaded = true;
    }

    /** Called by the native library. */
    public static void received(String isSuccess) {
        results.add(isSuccess);
        System.out.println("native engine <- onInitializedCb(" + isSuccess + ")");
    }
}
