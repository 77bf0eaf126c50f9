/*
 * Handles the login server's JSON reply for LoginFragment after closing its progress dialog. A
 * reply with an "error" field is shown in a Snackbar, and focus returns to the password field.
 * Otherwise the email, password, name and id go to ConfigStorage, a session starts with the
 * returned sessionId, and MainActivity switches to fragment 0. A missing field throws
 * JSONException, which is only logged, so fields stored before it stay stored.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseListener implements Response.Listener<JSONObject> {

    final LoginFragment loginFragment;

    LoginResponseListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onResponse(JSONObject json) {

        loginFragment.progressDialog.dismiss();
        try {
            if (json.has("error")) {
                // si existe el campo "error" hay un error
                Snackbar.make(loginFragment.passwordInput, "ERROR: " + json.getString("error"), Snackbar.LENGTH_LONG).show();
                loginFragment.passwordInput.requestFocus();

            } else {
                String mail = json.getString("email");

                // The server's email replaces the typed one only when it is non-empty and
                // different, so an empty value keeps what the user entered.
                if (!TextUtils.equals(mail, "") && !TextUtils.equals(loginFragment.email, mail))
                    loginFragment.email = mail;

                ConfigStorage.setEmail(loginFragment.email);
                ConfigStorage.setPassword(loginFragment.password);
                ConfigStorage.setName(json.getString("name"));
                ConfigStorage.setUserId(json.getString("id"));
                // si se ha logeado bien
                MyApp.getInstance().startSession(json.getString("sessionId")); // inicio sesión
                ((MainActivity) loginFragment.context).showFragment(0);
            }
        } catch (JSONException e) {
            Log.e("JSON", "Error: " + e.getLocalizedMessage());

        }

    }

}
