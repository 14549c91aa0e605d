/*
 * Receives the JSON result of a container request.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject result);
}
