/*
 * Access-code screen in the registration activity: it shows the saved email, takes a code, checks
 * that it is not empty and queues it for the server. CodeResponseListener and CodeErrorListener
 * get this fragment and read progressDialog, codeInput and context directly, so these fields must
 * be set before any request is sent. The back arrow is enabled only when the "IdUsuario"
 * preference is non-empty.
 */
package com.zenvovel.iceracket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvovel.iceracket.api.ValidateCodeRequest;
import com.zenvovel.iceracket.net.JsonObjectRequest;

public class WelcomeFragment extends Fragment {

    /**
     * Created in submitCode and dismissed by both the response and the error listener; it cannot
     * be cancelled, so it stays until one of them runs.
     */
    protected ProgressDialog progressDialog;

    /**
     * Also the anchor view for the listeners' Snackbar messages.
     */
    EditText codeInput;
    private String code;
    /**
     * The host activity, captured in onCreate; CodeResponseListener casts it to RegistroActivity
     * to move on to the next step.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated anew on every call, so nothing of an earlier view is kept.
        View rootView = inflater.inflate(R.layout.fragment_codigo, container, false);

        ((RegistroActivity) getActivity()).hideActionBar();
        ((RegistroActivity) getActivity()).setSubtitle(getResources().getString(R.string.title_activity_register));

        // show back button only if already logged in
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        ((RegistroActivity) getActivity()).setHomeUpEnabled(!sharedPref.getString("IdUsuario", "").equals(""));

        code = "";
        codeInput = (EditText) rootView.findViewById(R.id.code);
        codeInput.setText(code);
        codeInput.setOnEditorActionListener(new CodeEditorActionListener(this));

        TextView tv = (TextView) rootView.findViewById(R.id.textViewCodigo);
        // The prompt, a space, then the saved email; with no saved email only the prompt and the
        // trailing space remain.
        tv.setText(getResources().getString(R.string.enter_code) + " " + sharedPref.getString("Email", ""));

        Button submitCodeButton = (Button) rootView.findViewById(R.id.codigo_button);
        submitCodeButton.setOnClickListener(new CodeClickListener(this));

        return rootView;
    }

    /*
     * Peticion código de acceso
     */

    public void validateCode() {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard before the code is checked.
        keyboard.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Reset errors.
        codeInput.setError(null);

        // Store the entered code.
        code = codeInput.getText().toString().trim();

        boolean error = false;
        View focusView = null;

        // Check for an empty code.
        if (TextUtils.isEmpty(code)) {
            codeInput.setError(getString(R.string.error_field_required));
            error = true;
            focusView = codeInput;
        }

        if (error) {
            focusView.requestFocus();
        } else {
            submitCode();
        }

    }

    /**
     * Shows the progress dialog, then queues a request built from ValidateCodeRequest with the
     * trimmed code. The reply goes to CodeResponseListener or CodeErrorListener, and each of them
     * closes the dialog.
     */
    private void submitCode() {

        progressDialog = ProgressDialog.show(getActivity(), "",getResources().getString(R.string.msg_validating), true, false);

        // Creamos la peticion
        ValidateCodeRequest codeRequest = new ValidateCodeRequest();
        // Establecemos el código
        codeRequest.setCode(code);
        // Lanzamos la petición al servidor
        JsonObjectRequest req = new JsonObjectRequest(codeRequest.getMethod(), codeRequest.getUrl(),
                codeRequest.getParams(), new CodeResponseListener(this), new CodeErrorListener(this));
        MyApp.getInstance().addToRequestQueue(req);

    }


} //WelcomeFragment
