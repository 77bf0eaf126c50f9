/*
 * Logs any Volley error under MyApp.TAG, using the localized message for missing connections;
 * nothing is shown to the user.
 */
package com.zenvovel.iceracket;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class VolleyErrorLogger implements Response.ErrorListener {

    final MyApp app;

    VolleyErrorLogger(MyApp app) {
        this.app = app;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        String error = e.getLocalizedMessage();
        if (e instanceof com.android.volley.NoConnectionError) {
            error = app.getResources().getString(R.string.msg_no_conexion);
        }
        VolleyLog.d(MyApp.TAG, "Error: " + error);
    }

}
