/*
 * Handles a failed registration submission: it closes the progress dialog opened by
 * submitRegistration and shows the error in a long Snackbar on the fragment's root view.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class RegistrationErrorListener  implements Response.ErrorListener {
    final RegistroFragment fragment;
    RegistrationErrorListener(RegistroFragment fragment)
    {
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
        Snackbar.make(fragment.rootView, "ERROR: " + errorResponse, Snackbar.LENGTH_LONG)
                .show();
    }
}
