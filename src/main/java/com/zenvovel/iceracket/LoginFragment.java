/*
 * Login screen: it takes an email and password, checks that neither is empty, and queues a request
 * whose result goes to listener objects that call back into this fragment. A stored non-empty
 * "Email" preference opens the registration activity as soon as the fragment is created. A
 * successful return from that activity, with request code 10, makes the main activity show
 * fragment 0. The inflated view is kept and reused across onCreateView calls.
 */
package com.zenvovel.iceracket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.zenvovel.iceracket.api.LoginRequest;
import com.zenvovel.iceracket.net.JsonObjectRequest;

public class LoginFragment extends Fragment {

    /**
     * Inflated once and reused; the else branch detaches it from its old parent before it is
     * returned again.
     */
    protected View rootView;
    /**
     * Set by submitLogin; the dialog cannot be cancelled, so it stays until some code holding this
     * reference dismisses it.
     */
    protected ProgressDialog progressDialog;

    // UI references.
    EditText emailInput;
    EditText passwordInput;
    /**
     * Trimmed values taken at the last login attempt; submitLogin sends these rather than the live
     * field text.
     */
    String email;
    String password;
    /**
     * The host activity, captured in onCreate and later used by hideKeyboard.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
        context = getActivity();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String email = sharedPref.getString("Email", "");

        // Any non-empty saved email opens registration right away; its result comes back to
        // onActivityResult with code 10.
        if(!TextUtils.equals(email, "")) {
            Intent registerIntent = new Intent(getActivity(), RegistroActivity.class);
            startActivityForResult(registerIntent, 10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            // So we must remove rootView from the parent view group it may still have
            // (it will be added back).
            if (rootView.getParent() != null)
                ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        ((MainActivity) getActivity()).hideActionBar();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.title_activity_login));
        ((MainActivity) getActivity()).setHomeButtonEnabled(false);

        // Set up the login form.
        email = "";
        emailInput = (EditText) rootView.findViewById(R.id.email);
        // The field is cleared on every onCreateView, even when the view is reused, because email
        // was just reset to an empty string.
        emailInput.setText(email);

        passwordInput = (EditText) rootView.findViewById(R.id.password);
        // Forces the default typeface, then applies the password masking again so the characters
        // stay hidden.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        // The keyboard action on the password field submits, like the sign-in button.
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

        Button signInButton = (Button) rootView.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new LoginClickListener(this));

        TextView registerLink = (TextView) rootView.findViewById(R.id.link_to_register);
        registerLink.setOnClickListener(new RegisterClickListener(this));

        TextView rememberLink = (TextView) rootView.findViewById(R.id.link_to_remember);
        rememberLink.setOnClickListener(new RecoverClickListener(this));

        return rootView;
    }

    /*
     * Peticion de AutenTIficación al REST
     */

    public void attemptLogin() {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard before the fields are checked.
        keyboard.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Reset errors.
        emailInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the login attempt.
        email = emailInput.getText().toString().trim();
        // Trimmed, so spaces at either end are not sent and a password of only spaces counts as
        // empty.
        password = passwordInput.getText().toString().trim();

        boolean error = false;
        View focusView = null;

        // Check for empty password and email.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_field_required));
            error = true;
            focusView = passwordInput;
        }
        // Email is checked last, so if both fields are empty the focus ends on email, and both
        // fields still show their error.
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.error_field_required));
            error = true;
            focusView = emailInput;
        }

        // No request is made while either field is empty.
        if (error) {
            focusView.requestFocus();
        } else {
            /*
             * Login
             */
            submitLogin();
        }

    }

    /**
     * Shows the progress dialog, then builds the request from a LoginRequest holding the captured
     * credentials; method, URL and params all come from that object.
     */
    private void submitLogin() {
        progressDialog = ProgressDialog.show(getActivity(), "",getResources().getString(R.string.msg_validating), true, false);
        // Creamos la peticion
        LoginRequest loginRequest = new LoginRequest();
        // Establecemos el email y el password
        loginRequest.setCredentials(email, password);
        // Lanzamos la petición al servidor
        JsonObjectRequest req = new JsonObjectRequest(loginRequest.getMethod(), loginRequest.getUrl(),
                loginRequest.getParams(), new LoginResponseListener(this), new LoginErrorListener(this));
        // Returns right after queuing; the outcome arrives later through the two listeners.
        MyApp.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the registration started in onCreate switches the main activity
        // to fragment 0; any other result leaves this screen as it is.
        if(resultCode == Activity.RESULT_OK && requestCode == 10) {

            ((MainActivity) getActivity()).showFragment(0);
        }
    }

    /**
     * Hides the keyboard using whichever view of the host activity has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
    }

} //LoginFragment
