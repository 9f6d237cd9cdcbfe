// Stand-in for the hybrid-app engine's HTTP client.
package com.uzmap.pkg.uzkit.request;

public interface RequestCallback {
    void onFinish(HttpResult result);
}
