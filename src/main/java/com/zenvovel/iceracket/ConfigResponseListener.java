package com.zenvovel.iceracket;

import android.util.Log;

import com.android.volley.Response;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.json.JSONObject;

/**
 * Stores the club config and opens the main activity in every case.
 */
class ConfigResponseListener implements Response.Listener<JSONObject> {
    final SplashActivity activity;

    ConfigResponseListener(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject object) {
        // only for debugging
        Log.d("SplashActivity", object.toString());

        // parse
        try {
            if(object.has("error")) {
                Log.d("SplashActivity", "ERROR:" + object.getString("error"));
                // A server error is reported in a dialog, yet the main activity is still opened
                // below.
                activity.showErrorDialog(object.getString("error"));
            }
            else {
                //guardar config
                activity.config = activity.gson.fromJson(object.toString(), activity.configType);
                ConfigStorage.saveConfig(activity.config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // the app is opened anyway, without the config
        }
        //si devuelve perfectamente o por si acaso se produce alguna otra excepción, lanzamos app igual
        activity.openMainActivity();
    }
}
