/*
 * Validates a password typed twice, posts it with SetPasswordRequest through the app's Volley
 * queue, and handles the reply in this same object's onResponse or onErrorResponse. The fields
 * carry state across those steps: password keeps the value that was sent, so a success stores
 * exactly that, and progressDialog is opened on send and dismissed by whichever callback runs. A
 * JSON reply with an "error" key counts as a refusal and leaves the screen open for another try.
 */
package com.zenvovel.iceracket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvovel.iceracket.api.SetPasswordRequest;
import com.zenvovel.iceracket.net.JsonObjectRequest;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the registration: the customer chooses a password. Once the server takes it, it
 * is stored and RegistroActivity ends with RESULT_OK, so LoginFragment opens the web zone.
 */
public class RegistrationFragment extends Fragment
        implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    EditText passwordField;
    EditText repeatPasswordField;
    /**
     * The trimmed password last sent; onResponse stores this value, so it must still hold what was
     * sent when the reply arrives.
     */
    String password;
    /**
     * Null until a request is sent; both callbacks dismiss it and expect onClick to have created
     * it first.
     */
    protected ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);

        ((RegistroActivity) getActivity()).setSubtitle(getResources().getString(R.string.set_password));
        ((RegistroActivity) getActivity()).setHomeUpEnabled(true);

        passwordField = (EditText) rootView.findViewById(R.id.new_password);
        repeatPasswordField = (EditText) rootView.findViewById(R.id.rep_password);
        Button passwordButton = (Button) rootView.findViewById(R.id.password_button);
        passwordButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Clearing earlier marks first means a field fixed since the last press no longer shows
        // its old error.
        passwordField.setError(null);
        repeatPasswordField.setError(null);
        // Both values are trimmed, so edge spaces are neither checked nor sent: "  abcde  " counts
        // as 5 characters and fails the length check.
        password = passwordField.getText().toString().trim();
        String repeatPassword = repeatPasswordField.getText().toString().trim();

        EditText focusView = null;
        // Only the first failing check is marked, in this order: both fields empty marks just the
        // first; "abc" twice fails on length; "abcdef" against "abcdeg" fails on match.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
        } else if (TextUtils.isEmpty(repeatPassword)) {
            repeatPasswordField.setError(getString(R.string.error_field_required));
            focusView = repeatPasswordField;
        } else if (password.length() < 6) {
            passwordField.setError(getString(R.string.error_field_length));
            focusView = passwordField;
        } else if (!password.equals(repeatPassword)) {
            repeatPasswordField.setError(getString(R.string.error_password_match));
            focusView = repeatPasswordField;
        }

        // On any error the marked field takes focus and no request is built.
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // Indeterminate and not cancelable, so the user cannot dismiss it; only one of the
            // callbacks does.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.msg_confirming), true, false);
            SetPasswordRequest passwordRequest = new SetPasswordRequest();
            passwordRequest.setPassword(password);
            // Method, URL and params all come from SetPasswordRequest; this fragment is passed as
            // both the success and the error listener.
            JsonObjectRequest request = new JsonObjectRequest(passwordRequest.getMethod(), passwordRequest.getUrl(),
                    passwordRequest.getParams(), this, this);
            MyApp.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();
        try {
            // A reply that arrives as a success can still carry a refusal in its "error" key; its
            // text is shown and focus returns to the password field.
            if (response.has("error")) {
                Snackbar.make(passwordField, "ERROR: " + response.getString("error"), Snackbar.LENGTH_LONG).show();
                passwordField.requestFocus();
            } else {
                ConfigStorage.setPassword(password);
                // The result is set before finish so it reaches the activity that started
                // RegistroActivity.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the dialog is already gone and the screen stays as it
            // was.
            Log.e("JSON", "Error: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        String message = error.getLocalizedMessage();
        // A missing connection gets the app's own message in place of Volley's text; any other
        // error shows Volley's localized message.
        if (error instanceof NoConnectionError) {
            message = getResources().getString(R.string.msg_no_conexion);
        }
        Snackbar.make(passwordField, "ERROR: " + message, Snackbar.LENGTH_LONG).show();
    }
}
