// Stand-in for the hybrid-app engine's HTTP client.
package com.uzmap.pkg.uzkit.request;

import java.util.HashMap;
import java.util.Map;

public class HttpGet {
    final String url;
    final Map<String, String> headers = new HashMap<>();
    int timeoutSeconds;
    RequestCallback callback;

    public HttpGet(String url) {
        this.url = url;
    }

    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
