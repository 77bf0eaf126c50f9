/*
 * Handles a failed request for the registration field list. It closes the loading dialog from
 * loadFields and shows the error in a Snackbar on the email field, so neither the dynamic fields
 * nor the legal section are added.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class RegistroFieldsErrorListener implements Response.ErrorListener {
    final RegistroFragment fragment;

    RegistroFieldsErrorListener(RegistroFragment fragment) {
        this.fragment = fragment;
    }

    // handle error
    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.progressDialog.dismiss();
        String errorResponse = error.getLocalizedMessage();
        // A NoConnectionError is shown with the localized no-connection text instead of Volley's
        // own message.
        if(error instanceof com.android.volley.NoConnectionError) {
            errorResponse = fragment.getResources().getString(R.string.msg_no_conexion);
        }
        VolleyLog.d("RegistroFragment", "Error: " +errorResponse);
        Snackbar.make(fragment.emailField, "ERROR: " + errorResponse, Snackbar.LENGTH_LONG)
                .show();
    }
}
