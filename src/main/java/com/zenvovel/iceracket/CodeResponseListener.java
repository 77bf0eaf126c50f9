/*
 * Handles the server's reply to an access-code check. It closes the progress dialog, then either
 * shows the error text and refocuses the code field, or marks the configuration valid and moves
 * the registration activity to its second step.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.android.volley.Response;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Respuesta de Validación de código de acceso.
 */
class CodeResponseListener implements Response.Listener<JSONObject> {
    final WelcomeFragment fragment;

    CodeResponseListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("CodigoFragment", response.toString());
        fragment.progressDialog.dismiss();
        try {
            // The reply counts as an error only if it has an "error" key; any other object is a
            // success.
            if (response.has("error")) {
                Snackbar.make(fragment.codeInput, "ERROR: " + response.getString("error"), Snackbar.LENGTH_LONG).show();
                fragment.codeInput.requestFocus();
            } else {
                ConfigStorage.setValid("1");
                ((RegistroActivity)fragment.context).showSecondFragment();
            }
        } catch (JSONException e) {
            // Reached only if reading "error" fails, and the dialog is already closed by then.
            Log.e("JSON", "Error: " + e.getLocalizedMessage());
        }
    }
}
