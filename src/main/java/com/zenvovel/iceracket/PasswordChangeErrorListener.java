/*
 * Handles a failed password-change request. It closes the progress dialog opened by
 * ChangePasswordFragment.sendPasswordChange and shows a long toast with the error text. When
 * Volley reports that the device could not connect, the text is replaced by the app's
 * no-connection message.
 */
package com.zenvovel.iceracket;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class PasswordChangeErrorListener implements Response.ErrorListener {

        final ChangePasswordFragment passwordFragment;

        PasswordChangeErrorListener(ChangePasswordFragment passwordFragment) {
            this.passwordFragment = passwordFragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Dismissed first, since the dialog cannot be cancelled by the user and would
            // otherwise stay up.
            passwordFragment.progressDialog.dismiss();
            String message = error.getLocalizedMessage();
            if (error instanceof com.android.volley.NoConnectionError) {
                message = passwordFragment.getResources().getString(R.string.msg_no_conexion);
            }
            VolleyLog.d("PasswordFragment", "Error: " + message);
            // Uses the application context stored on the fragment in onCreate.
            Toast.makeText(passwordFragment.context.getApplicationContext(), "ERROR: " + message, Toast.LENGTH_LONG).show();
        }
    }
