/*
 * Handles a failed login request from LoginFragment. It dismisses the progress dialog, logs the
 * error and shows it in a Snackbar anchored to the password field.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class LoginErrorListener implements Response.ErrorListener {

    final LoginFragment loginFragment;

    LoginErrorListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        loginFragment.progressDialog.dismiss();
        // If the error carries no message, the concatenations below show the text "null".
        String error = e.getLocalizedMessage();
        // No-connection errors are replaced by the app's localized message.
        if (e instanceof com.android.volley.NoConnectionError) {
            error = loginFragment.getResources().getString(R.string.msg_no_conexion);
        }
        VolleyLog.d("LoginFragment", "Error: " + error);
        Snackbar.make(loginFragment.passwordInput, "ERROR: " + error, Snackbar.LENGTH_LONG).show();
    }

}
