// Stand-in for the hybrid-app engine's HTTP client: data is the body, or the error's text.
package com.uzmap.pkg.uzkit.request;

public class HttpResult {
    public String data;
}
