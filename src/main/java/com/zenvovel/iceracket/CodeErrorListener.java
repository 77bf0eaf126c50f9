package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/*
 * Error Listener de validación de código de acceso
 */
class CodeErrorListener implements Response.ErrorListener {
    final WelcomeFragment fragment;

    CodeErrorListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first, so the non-cancelable dialog never stays up after a failure.
        fragment.progressDialog.dismiss();
        // If the error carries no message, the snackbar text ends in "null".
        String msgError = error.getLocalizedMessage();
        if (error instanceof com.android.volley.NoConnectionError)
            msgError = fragment.getResources().getString(R.string.msg_no_conexion);
        // Imprimimos en el LOG el error
        VolleyLog.d("CodigoFragment", "Error: " + msgError);
        // Mostramos un mensaje de error con el texto SnackBar
        Snackbar.make(fragment.codeInput, "ERROR: " + msgError, Snackbar.LENGTH_LONG).show();
    }
}
