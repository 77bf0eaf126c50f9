/*
 * Handles the server's reply to the device id request. A JSON body with an "error" key is shown to
 * the user in a toast, and nothing is saved. Any other body counts as success: the service's
 * registrationToken is written to the default shared preferences along with the current app
 * version code. getStoredToken later compares that version code to decide whether a new token is
 * needed.
 */
package com.zenvovel.iceracket.GCM;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Listener for NewDeviceIdRequest responses
*/
class TokenResponseListener implements Response.Listener<JSONObject> {
    final GCMRegistrationIntentService service;

    TokenResponseListener(GCMRegistrationIntentService service) {
        this.service = service;
    }

    @Override public void onResponse(JSONObject response) {
        Log.d("GCMRegIntentService", response.toString());

        try {
            if (response.has("error")) {
                String error = response.getString("error");
                Toast.makeText(this.service.context.getApplicationContext(), "ERROR: " + error, Toast.LENGTH_LONG).show();
            } else {

                // store the token together with the app version it was issued for
                int appVersion = service.getAppVersion();
                // Uses the preferences field that the service assigned in sendRegistrationToServer
                // before the request was queued.
                SharedPreferences.Editor editor = this.service.preferences.edit();
                editor.putString("registration_id", this.service.registrationToken);
                editor.putInt("appVersion", appVersion);
                // commit writes both values synchronously, so they are stored before the log line
                // below runs.
                editor.commit();
                Log.d("GCMRegIntentService", "guardado token en preferencias");
            }
        } catch (JSONException e) {
            Log.e("JSON", "Error: " + e.getLocalizedMessage());
        }
    }
}
