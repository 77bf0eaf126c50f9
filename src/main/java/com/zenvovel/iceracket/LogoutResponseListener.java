/*
 * Logs the outcome of a logout request. An "error" field in the reply is logged as an error; any
 * other reply gets a debug line saying the token was disabled.
 */
package com.zenvovel.iceracket;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseListener implements Response.Listener<JSONObject> {

    final MyApp app;

    LogoutResponseListener(MyApp app) {
        this.app = app;
    }

    @Override
    public void onResponse(JSONObject json) {

        try {
            if (json.has("error")) { //si existe el campo "error" hay un error
                Log.e("logout", "Error: " + json.getString("error"));
            } else {
                Log.d("logout", "Se ha deshabilitado el token para el usuario");
            }
        } catch (JSONException e) {
            // A reply whose "error" field cannot be read as a string only produces this log line.
            Log.e("JSON", "Error: " + e.getLocalizedMessage());

        }

    }

}
