/*
 * Handles Volley failures of the configuration request by logging the message at info level only,
 * so any configuration saved earlier stays as it is.
 */
package com.zenvovel.iceracket.config;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ConfigErrorListener implements Response.ErrorListener{
    ConfigErrorListener(RequestConfigTask task) {
        this.task = task;
    }

    final RequestConfigTask task;

    public void onErrorResponse(VolleyError error) {
        Log.i("RequestConfigTask", "volleyerror: " + error.getMessage());
    }
}
