// Stand-in for the ad and auth server (ad service), not the real one: a plain file server on this
// machine that answers each request with a data file from stubs/server. For "/a/b?k=v&…" it serves
// the first that exists of a/b/v.json, a/b.json and a/b; in text replies "{origin}" becomes its own
// origin (for image and impression links). Anything else is 404.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    private final File data;
    private final HttpServer server;
    /** Every request path and query, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Serves the data folder on 127.0.0.1 at a free port. */
    public AdServer(File data) throws Exception {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The data shipped in stubs/server (the folder stubs/ is named by the property stubs.dir). */
    public static AdServer start() throws Exception {
        return new AdServer(new File(System.getProperty("stubs.dir", "stubs"), "server"));
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        String first = query == null ? null : query.split("&")[0].replaceFirst("^[^=]*=", "");
        File file = null;
        for (String candidate : new String[]{first == null ? null : path + "/" + first + ".json", path + ".json", path}) {
            if (candidate == null) continue;
            File f = new File(data, candidate);
            if (f.isFile() && f.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                file = f;
                break;
            }
        }
        byte[] body = file == null ? "not found".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
        if (file != null && !file.getName().endsWith(".png")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{origin}", origin()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", file == null ? "text/plain"
                : file.getName().endsWith(".png") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
