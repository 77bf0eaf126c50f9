/*
 * Handles a failed configuration request from Volley by logging its message and asking the splash
 * activity to show its no-connection dialog.
 */
package com.zenvovel.iceracket;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ConfigErrorListener implements Response.ErrorListener {
    final SplashActivity activity;

    ConfigErrorListener(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("SplashActivity", "volleyerror: " + error.getMessage());
        activity.showNoConnectionDialog();
    }
}
