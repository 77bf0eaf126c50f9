/*
 * Shows a three-field form for changing the account password, checks it on the device and sends
 * the new password to the server. onCreateView reads the stored password from the default shared
 * preferences. It also connects both the repeat field's keyboard action and the button to
 * submitPasswordChange, which runs its checks in a fixed order and only then calls
 * sendPasswordChange. sendPasswordChange opens a progress dialog the user cannot cancel and queues
 * a JSON request. Its listeners, PasswordChangeResponseListener and PasswordChangeErrorListener,
 * close that dialog and read the package-visible fields oldPasswordField, newPassword, context and
 * progressDialog directly.
 */
package com.zenvovel.iceracket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenvovel.iceracket.api.SetPasswordRequest;
import com.zenvovel.iceracket.net.JsonObjectRequest;

public class ChangePasswordFragment extends Fragment {

    /**
     * Package-visible so the response listener can return focus here after the server reports an
     * error.
     */
    EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText repeatPasswordField;
    private String savedPassword;
    private String oldPassword;
    /**
     * Holds the trimmed new password from the last submission; the response listener stores it
     * once the server accepts the change.
     */
    String newPassword;
    private String repeatPassword;
    Context context;
    /**
     * Created in sendPasswordChange and dismissed by whichever listener fires; it stays null until
     * the first submission.
     */
    protected ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The listeners use this context later for toasts and resources, so it must be set before
        // any request is sent.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_changepassword, container, false);

        ((MainActivity) getActivity()).initToolbar();

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.change_password));

        ((MainActivity) getActivity()).setHomeButtonEnabled(false);

        // Obtenemos las preferencias almacenadas
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The old-password entry is later compared against this value; a missing key gives "",
        // which a non-empty entry can never match.
        savedPassword = settings.getString("Password", "");

        // Password vieja
        oldPassword = "";
        oldPasswordField = (EditText) view.findViewById(R.id.old_password);
        oldPasswordField.setTypeface(Typeface.DEFAULT);
        oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        oldPasswordField.setText(oldPassword);

        // Password nueva
        newPassword = "";
        newPasswordField = (EditText) view.findViewById(R.id.new_password);
        newPasswordField.setTypeface(Typeface.DEFAULT);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField.setText(newPassword);

        // Repetir Nueva Password
        repeatPassword = "";
        repeatPasswordField = (EditText) view.findViewById(R.id.rep_password);
        repeatPasswordField.setTypeface(Typeface.DEFAULT);
        repeatPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        repeatPasswordField.setText(repeatPassword);
        // Only the last field gets an editor listener, so the keyboard action submits the form
        // from there.
        repeatPasswordField.setOnEditorActionListener(new EditorActionHandler(this));

        Button passwordButton = (Button) view.findViewById(R.id.password_button);
        passwordButton.setOnClickListener(new SubmitClickListener(this));

        return view;

    }

    /**
     * Checks the form, then either focuses the first invalid field or sends the request; both the
     * button and the keyboard action call it.
     */
    public void submitPasswordChange() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the checks, so the error hints and the progress dialog are not
        // hidden behind it.
        imm.hideSoftInputFromWindow(repeatPasswordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Reseteamos todos los errores
        oldPasswordField.setError(null);
        // Clearing every error first means only the error from this run stays visible.
        newPasswordField.setError(null);
        repeatPasswordField.setError(null);

        // Almacenamos los valores de los campos del formulario
        oldPassword = oldPasswordField.getText().toString().trim();
        // Values are trimmed, so "  abc123 " counts as "abc123" and input made only of spaces
        // counts as empty.
        newPassword = newPasswordField.getText().toString().trim();
        repeatPassword = repeatPasswordField.getText().toString().trim();

        // The first failing check sets both of these, and the else-if chain stops there, so at
        // most one field shows an error per run.
        boolean cancel = false;
        View focusView = null;

        // Check if the user entered an old password
        if (TextUtils.isEmpty(oldPassword)) {
            oldPasswordField.setError(getString(R.string.error_field_required));
            focusView = oldPasswordField;
            cancel = true;
        } //chequeamos que ha introducido la nueva password
        else if (TextUtils.isEmpty(newPassword)) {
            newPasswordField.setError(getString(R.string.error_field_required));
            focusView = newPasswordField;
            cancel = true;
        } //chequeamos que ha repetido la nueva password
        else if (TextUtils.isEmpty(repeatPassword)) {
            repeatPasswordField.setError(getString(R.string.error_field_required));
            focusView = repeatPasswordField;
            cancel = true;
        } //chequeamos que la nueva password tenga una longitud minima
        else if (newPassword.length() < 6) {
            newPasswordField.setError(getString(R.string.error_field_length));
            focusView = newPasswordField;
            cancel = true;
        } else if (!newPassword.equals(repeatPassword)) {
            repeatPasswordField.setError(getString(R.string.error_password_match));
            focusView = repeatPasswordField;
            cancel = true;
        } else if (!(oldPassword.equals(savedPassword))) {
            oldPasswordField.setError(getString(R.string.error_password_match));
            focusView = oldPasswordField;
            cancel = true;
        }

        // focusView is never null here when cancel is true, because every failing branch sets
        // both.
        if (cancel) {
            // There was an error; don't attempt the change and focus the first form field with an error
            focusView.requestFocus();
        } else {
            sendPasswordChange();
        }

    }

    // Envia el cambio de password al servidor
    private void sendPasswordChange() {
        // Indeterminate and not cancelable, so only one of the two listeners can close it.
        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.msg_confirming), true, false);
        SetPasswordRequest passwordRequest = new SetPasswordRequest();
        // Only the new password goes into the request; the old one is checked only against the
        // stored value.
        passwordRequest.setPassword(newPassword);

        JsonObjectRequest apiRequest = new JsonObjectRequest(passwordRequest.getMethod(),
                passwordRequest.getUrl(),
                passwordRequest.getParams(),
                new PasswordChangeResponseListener(this),
                new PasswordChangeErrorListener(this));
        // The request runs asynchronously on the app's shared queue, so this method returns before
        // either listener fires.
        MyApp.getInstance().addToRequestQueue(apiRequest);
    }

}
