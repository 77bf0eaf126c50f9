/*
 * Handles a successful configuration response. A body with an "error" key is only logged; any
 * other body is converted by the task's Gson into a ConfigClub and written to storage.
 */
package com.zenvovel.iceracket.config;

import android.util.Log;

import com.android.volley.Response;
import com.zenvovel.iceracket.model.ConfigClub;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.json.JSONObject;

class ConfigResponseListener implements Response.Listener<JSONObject> {
    ConfigResponseListener(RequestConfigTask task) {
        this.task = task;
    }

    final RequestConfigTask task;

    public void onResponse(JSONObject result) {
        Log.d("RequestConfigTask", result.toString());
        try {
            if (result.has("error")) {
                String error = result.getString("error");
                Log.e("RequestConfigTask", "ERROR:" + error);
            } else {
                // Gson parses text, so the JSONObject is turned back into a string first.
                ConfigClub config = task.gson.fromJson(result.toString(), task.configType);
                ConfigStorage.saveConfig(config);
            }
        } catch (Exception e) {
            // Parse errors and file-write errors end here, and the stored configuration is left
            // untouched.
            e.printStackTrace();
        }
    }
}
