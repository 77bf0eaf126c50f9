/*
 * Handles the server's JSON answer to a password change and first closes the fragment's progress
 * dialog. If the answer has an "error" key, it shows that text and returns focus to the
 * old-password field. Otherwise it stores the fragment's newPassword through ConfigStorage and
 * shows a success toast.
 */
package com.zenvovel.iceracket;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangeResponseListener implements Response.Listener<JSONObject> {

        final ChangePasswordFragment passwordFragment;

        PasswordChangeResponseListener(ChangePasswordFragment passwordFragment) {
            this.passwordFragment = passwordFragment;
        }

        @Override
        public void onResponse(JSONObject response) {
            Log.d("PasswordFragment", response.toString());
            passwordFragment.progressDialog.dismiss();
            try {
                // The presence of the "error" key alone decides; any response without it counts as
                // success, whatever else it contains.
                if (response.has("error")) {
                    Toast.makeText(passwordFragment.context.getApplicationContext(), "ERROR: " + response.getString("error"), Toast.LENGTH_LONG).show();
                    passwordFragment.oldPasswordField.requestFocus();
                } else {

                    // WebViewFragment posts ConfigStorage's password on each home load, so later
                    // logins use the new one.
                    ConfigStorage.setPassword(passwordFragment.newPassword);
                    Toast.makeText(passwordFragment.context.getApplicationContext(), passwordFragment.context.getResources().getString(R.string.msg_password_changed), Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                // The dialog was already dismissed above, so when this fires the user sees no
                // message at all.
                Log.e("JSON", "Error: " + e.getLocalizedMessage());
            }
        }
    }
