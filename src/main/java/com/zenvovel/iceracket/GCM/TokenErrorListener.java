/*
 * Handles failures of the device id request sent by GCMRegistrationIntentService by logging the
 * error and showing it in a long toast. When there is no connection, the app's own message string
 * replaces Volley's text.
 */
package com.zenvovel.iceracket.GCM;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.NoConnectionError;
import com.zenvovel.iceracket.R;

class TokenErrorListener implements Response.ErrorListener {
    final GCMRegistrationIntentService service;

    TokenErrorListener(GCMRegistrationIntentService service){
        this.service = service;
    }

    @Override public void onErrorResponse(VolleyError error) {
        String msg = error.getLocalizedMessage();
        if (error instanceof NoConnectionError) {
            msg = service.getResources().getString(R.string.msg_no_conexion);
        }

        VolleyLog.d("GCMRegIntentService", "Error: " + msg);
        // Reads the context field that the service sets at the start of onHandleIntent.
        Toast.makeText(service.context.getApplicationContext(), "ERROR: " + msg, Toast.LENGTH_LONG).show();
    }
}
