// Stand-in for the hybrid-app engine's JS call context: success() logs what the page gets.
package com.uzmap.pkg.uzcore.uzmodule;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {
    private final JSONObject params;

    public UZModuleContext(String json) throws JSONException {
        params = new JSONObject(json);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    /**
     * Here success only logs; the engine delivers the result to the page's callback.
     */
    public void success(JSONObject result, boolean delete) {
        Log.i("UZModuleContext", "to page: " + result);
    }
}
