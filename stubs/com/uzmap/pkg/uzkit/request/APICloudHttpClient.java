// Stand-in for the hybrid-app engine's HTTP client: a real GET off the main thread, called back on it.
package com.uzmap.pkg.uzkit.request;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class APICloudHttpClient {
    private static final APICloudHttpClient INSTANCE = new APICloudHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static APICloudHttpClient instance() {
        return INSTANCE;
    }

    public void request(final HttpGet get) {
        new Thread(() -> {
            HttpResult result = new HttpResult();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(get.url).openConnection();
                conn.setConnectTimeout(get.timeoutSeconds * 1000);
                conn.setReadTimeout(get.timeoutSeconds * 1000);
                get.headers.forEach(conn::setRequestProperty);
                try (InputStream in = conn.getInputStream()) {
                    result.data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                result.data = e.toString();
            }
            main.post(() -> get.callback.onFinish(result));
        }).start();
    }
}
