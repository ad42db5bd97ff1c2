package com.prilatec.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Builds the SDK's request URLs and fetches JSON. When the system property
 * com.prilatec.sdk.server holds an origin (such as http://127.0.0.1:8080), every request goes to
 * that origin, keeping its path and query.
 */
public class ConnectionUtil {
    public static final String SERVER_PROPERTY = "com.prilatec.sdk.server";
    private static final String AD_LIST_URL = "https://ad-list.example/zone/%s?adid=%s&country=%s&cuid=%s&ver=%s&obh=%s";
    private static final int TIMEOUT_MS = 10000;

    /** String.format with each argument URL-encoded, for query values. */
    public static String makeUrl(String format, Object... args) {
        Object[] encoded = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            try {
                encoded[i] = URLEncoder.encode(String.valueOf(args[i]), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encoded[i] = args[i];
            }
        }
        return String.format(format, encoded);
    }

    /** The ad-list request of the entry's zone. */
    public static String makeUrl(AdEntry adEntry, String country) {
        return makeUrl(AD_LIST_URL, adEntry.getZoneid(), adEntry.getAdid(), country,
                AdOption.getInstance().getCuid(), Common.getSDKVersion(), adEntry.getObhversion());
    }

    /** The reply as JSON; null on any failure, a status other than 200 or a reply that is no JSON. */
    public static JSONObject getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(toServer(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.write_Log("ConnectionUtil", "HTTP " + connection.getResponseCode() + " " + url);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LogUtil.write_Log("ConnectionUtil", "request failed " + url + " : " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** The same fetch, for the ad networks' data and impression requests. */
    public static JSONObject getJSONDataFromUrl(String url) {
        return getJSONFromUrl(url);
    }

    private static String toServer(String url) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) return url;
        URL original = new URL(url);
        return server + original.getPath() + (original.getQuery() == null ? "" : "?" + original.getQuery());
    }
}
