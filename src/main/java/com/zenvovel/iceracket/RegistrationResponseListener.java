/*
 * Handles the registration reply. A body with an "error" key is shown in a Snackbar on the email
 * field, which then takes focus. Otherwise the email and the returned id are stored through
 * ConfigStorage, and the activity moves on to its first configuration step.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.android.volley.Response;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.json.JSONException;
import org.json.JSONObject;

class RegistrationResponseListener  implements Response.Listener<JSONObject> {
    final RegistroFragment fragment;

    RegistrationResponseListener(RegistroFragment fragment) {
        this.fragment = fragment;
    }

    // Process response
    @Override
    public void onResponse(JSONObject object) {
        Log.d("RegistroFragment", object.toString());
        // The dialog is closed before parsing, so it goes away whatever the reply holds.
        fragment.progressDialog.dismiss();
        try {
            if(object.has("error")) {
                Snackbar.make(fragment.emailField, "ERROR: " + object.getString("error"), Snackbar.LENGTH_LONG)
                        .show();
                fragment.emailField.requestFocus();
            }
            else {
                //prereserva vale!
                ConfigStorage.setEmail(fragment.email);
                // A reply with neither "error" nor "id" makes getString throw here. The catch
                // below only logs it, so the form stays in place with the email already stored.
                ConfigStorage.setUserId(object.getString("id"));
                //El formulario de registro ya se ha rellenado. Proceder pasar a configurar cuenta.
                ((RegistroActivity)fragment.context).showFirstFragment();
            }
        }
        catch (JSONException e) {
            Log.e("JSON", "Error: " + e.getLocalizedMessage());
        }
    }
}
