/*
 * Builds the dynamic part of the registration form from the server's field list. The first object
 * of the array holds the field metadata under "Value". It is stored in campos, one row is added
 * per field, and then the legal section with the sign-in button is appended.
 */
package com.zenvovel.iceracket;

import android.util.Log;

import com.android.volley.Response;
import com.zenvovel.iceracket.model.CampoRegistro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RegistroFieldsListener implements Response.Listener<JSONArray> {
    final RegistroFragment fragment;

    RegistroFieldsListener(RegistroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONArray array) {
        fragment.progressDialog.dismiss();
        Log.d("RegistroFragment", array.toString());
        // Parsear resultado
        try {
            JSONObject object = array.getJSONObject(0);
            JSONArray fields = object.getJSONArray("Value");
            fragment.campos = CampoRegistro.fromJsonArray(fields);
            // Adding rows in campos order keeps fieldViews index-aligned with campos, which
            // validate and submitRegistration rely on.
            for(CampoRegistro campo : fragment.campos) {
                fragment.addField(campo);
            }
            fragment.addLegalSection();
        }
        catch (JSONException e) {
            // An empty array or a missing "Value" ends here, leaving the form without the legal
            // section and its sign-in button.
            Log.e("JSON", "Error: " + e.getLocalizedMessage());
        }
    }

}
