package com.zenvovel.iceracket;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvovel.iceracket.api.RegisterCustomerRequest;
import com.zenvovel.iceracket.api.RegisterFieldsRequest;
import com.zenvovel.iceracket.model.CampoRegistro;
import com.zenvovel.iceracket.net.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Formulario de registro de usuario (siguiente paso si el email no existe).
 * The webservice answers with either:
 *  - "error": snackbar with the error.
 *  - "id": the email and the userId are stored and the next step is shown.
 */
public class RegistroFragment extends Fragment {
    private final String logTag = "RegistroFragment";

    // UI references.
    private EditText nombreField;
    private EditText apellidosField;
    private EditText telefonoField;
    EditText emailField;
    private CheckBox legalCheckBox;
    private TextView legalText;
    protected ProgressDialog progressDialog;
    View rootView;
    Context context;
    /**
     * Holds one view per dynamic field (null for a field that shows none), in the same order as
     * campos, so index i of this list and index i of campos describe the same field.
     */
    private List<View> fieldViews = new ArrayList<>();

    private String nombre;
    private String apellidos;
    private String telefono;
    String email;

    /**
     * Set in onCreate when an email is already stored; onCreateView then skips loading the dynamic
     * fields.
     */
    private Boolean hasSavedEmail = false;

    /**
     * Field metadata from the server, filled by RegistroFieldsListener; stays null until that
     * response arrives.
     */
    List<CampoRegistro> campos; //metadata.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Kept so the inflater and the activity cast can be reached from the listener classes.
        context = getActivity();

        //Check if email exists already: si ya se guardo el email
        //pasamos al siguiente paso, no pedimos los datos del formulario
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // An empty string stands for "no stored email", so only a non-empty value skips the form.
        String preEmail = prefs.getString("Email", "");
        String valido = prefs.getString("valido", "");
        if(!preEmail.equals("")) {
            hasSavedEmail  = true;
            RegistroActivity activity = ((RegistroActivity) getActivity());
            // A non-empty "valido" jumps straight to the second step; otherwise the first step is
            // shown again for the stored email.
            if(!valido.equals("")) {
                //Si es valido: siguiente paso
                activity.showSecondFragment();
            }
            else {
                activity.showFirstFragment();
            }

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_registro, container, false);

        ((RegistroActivity)getActivity()).hideActionBar();
        ((RegistroActivity)getActivity()).setSubtitle(getResources().getString(R.string.title_activity_register));
        ((RegistroActivity)getActivity()).setHomeUpEnabled(true);

        //Campos fijos del formulario.
        email = ((RegistroActivity)getActivity()).getEmail();
        // The email comes from the activity and is prefilled; the other fixed fields always start
        // empty.
        emailField = (EditText) rootView.findViewById(R.id.email);
        emailField.setText(email);
        telefono = "";
        telefonoField = (EditText) rootView.findViewById(R.id.phone);
        telefonoField.setText(telefono);
        nombre = "";
        nombreField = (EditText) rootView.findViewById(R.id.name);
        nombreField.setText(nombre);
        apellidos = "";
        apellidosField = (EditText) rootView.findViewById(R.id.apellidos);
        apellidosField.setText(apellidos);

        // Without a stored email the dynamic fields are fetched; with one, the form is left with
        // only its fixed fields.
        if(!hasSavedEmail) {
            loadFields();
        }
        return rootView;
    }

    /**
     * Shows a bare spinner dialog and requests the field list. RegistroFieldsListener or
     * RegistroFieldsErrorListener must dismiss this dialog.
     */
    private void loadFields() {
        // Passing null title and message and then replacing the content view leaves just a
        // progress bar on screen.
        progressDialog = ProgressDialog.show(getActivity(), null, null);
        progressDialog.setContentView(new ProgressBar(getActivity()));

        RegisterFieldsRequest request = new RegisterFieldsRequest();

        JsonArrayRequest fieldsRequest = new JsonArrayRequest(request.getMethod(), request.getUrl(),
                new RegistroFieldsListener(this),
                new RegistroFieldsErrorListener(this));

        // Add the request to the RequestQueue.
        MyApp.getInstance().addToRequestQueue(fieldsRequest, logTag);
    }


    /**
     * Inflates one row for a field and appends its input view to fieldViews. Types are compared
     * ignoring case. A type outside String, number, Bool, Date and Picklist shows no row and adds
     * null, so fieldViews stays in step with campos.
     */
    final void addField(CampoRegistro campo) {
        ViewGroup formularioContainer = (ViewGroup) rootView.findViewById(R.id.registerForm);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(campo.type.equalsIgnoreCase("String") || campo.type.equalsIgnoreCase("number")) {
            View v = inflater.inflate(R.layout.item_textinput, formularioContainer, false);
            // UI references.
            EditText editText = (EditText) v.findViewById(R.id.editText);
            if(campo.type.equalsIgnoreCase("number")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // When rows is above 1 the field gets that many lines, and its input type keeps its
            // class and adds the multi-line flag (set first, as it would reset the line count).
            if(campo.rows > 1) {
                //Multiline
                editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setLines(campo.rows);
            }

            TextInputLayout til = (TextInputLayout) v.findViewById(R.id.tilabel);
            til.setHint(campo.label);
            // The EditText is stored, not the row view v, because validate and submitRegistration
            // cast the list entry back to the input widget.
            fieldViews.add(editText);
            formularioContainer.addView(v);
        }
        else if(campo.type.equalsIgnoreCase("Bool")) {
            //Es un checkbox
            View v = inflater.inflate(R.layout.item_checkbox, formularioContainer, false);
            CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
            cb.setText(campo.label);
            fieldViews.add(cb);
            formularioContainer.addView(v);
        }
        else if(campo.type.equalsIgnoreCase("Date")) {
            //Fecha
            View v = inflater.inflate(R.layout.item_textinput, formularioContainer, false);
            final EditText editText = (EditText) v.findViewById(R.id.editText);
            TextInputLayout inputLayout = (TextInputLayout) v.findViewById(R.id.tilabel);
            inputLayout.setHint(campo.label);
            // Not focusable, so tapping it does not open the keyboard and the date can only be set
            // through the picker.
            editText.setFocusable(false);
            editText.setClickable(true);
            // Each date field keeps its own Calendar, which starts at today, so the field shows
            // today's date until the user picks another.
            final Calendar calendar = Calendar.getInstance();
            setDateText(editText, calendar);
            editText.setOnClickListener(new DateFieldClickListener(this, editText, calendar));
            fieldViews.add(editText);
            formularioContainer.addView(v);
        }
        else if(campo.type.equalsIgnoreCase("Picklist")) {
            //lista
            View v = inflater.inflate(R.layout.item_spinner, formularioContainer, false);
            final Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
            spinner.setPrompt(campo.label);
            TextView label = (TextView) v.findViewById(R.id.tilabel);
            label.setText(campo.label);

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, CampoRegistro.getValueLabels(campo));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The first entry is preselected, so a picklist always sends some value.
            spinner.setSelection(0, true);
            fieldViews.add(spinner);
            formularioContainer.addView(v);

        }
        else {
            fieldViews.add(null);
        }
    }

    /**
     * Adds the legal checkbox, the legal link and the submit button below the dynamic fields.
     * validate reads legalCheckBox, so submit can only run after this has been called.
     */
    final void addLegalSection() {
        ViewGroup formularioContainer = (ViewGroup) rootView.findViewById(R.id.registerForm);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_finalformulario, formularioContainer, false);
        Button signInButton = (Button) v.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new SignInClickListener(this));
        legalCheckBox = (CheckBox) v.findViewById(R.id.ck_legales);
        legalText = (TextView) v.findViewById(R.id.tv_legal);
        // The link target is the server base URL followed by the legal path from the stored
        // config.
        String text = "<a href='" + getResources().getString(R.string.SERVIDOR_URL) + MyApp.getInstance().getClubConfig().getLegal() +"'>" + getString(R.string.acepto_legales) + "</a>";
        legalText.setText(Html.fromHtml(text));
        // LinkMovementMethod makes the anchor tappable; without it the HTML link is shown but does
        // nothing.
        legalText.setMovementMethod(LinkMovementMethod.getInstance());

        formularioContainer.addView(v);
    }

    /**
     * Validate form fields
     */
    public void validate() {
        // Hide keyboard and reset errors.
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Errors from the previous attempt are cleared first, so only the current problems are
        // marked.
        nombreField.setError(null);
        apellidosField.setError(null);
        emailField.setError(null);
        telefonoField.setError(null);

        // Store values at the time of the registration attempt.
        nombre = nombreField.getText().toString().trim();
        telefono = telefonoField.getText().toString().trim();
        email = emailField.getText().toString().trim();
        apellidos = apellidosField.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Nombre y apellidos obligatorios.
        if (TextUtils.isEmpty(nombre)) {
            nombreField.setError(getString(R.string.error_field_required));
            focusView = nombreField;
            cancel = true;
        }
        else if (TextUtils.isEmpty(apellidos)) {
            apellidosField.setError(getString(R.string.error_field_required));
            focusView = apellidosField;
            cancel = true;
        }
        // Check for a valid email address.
        else if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!email.contains("@") || !email.contains(".")) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        //Check dynamic fields
        for(int i=0;i<fieldViews.size();i++) {
            CampoRegistro campo = campos.get(i);
            if(campo.required) {
                //Si es requerido, recuperar info
                if (campo.type.equalsIgnoreCase("String")
                        || campo.type.equalsIgnoreCase("number")){
                    EditText editText = (EditText) fieldViews.get(i);
                    if(TextUtils.isEmpty(editText.getText())) {
                        editText.setError(getString(R.string.error_field_required));
                        focusView = editText;
                        cancel = true;
                    }
                }
            }
        }

        //Check if legal aceptada
        if (!legalCheckBox.isChecked()) {
            Snackbar.make(legalCheckBox, getString(R.string.error_legal), Snackbar.LENGTH_LONG).show();
            focusView = legalCheckBox;
            cancel = true;
        }

        // focusView is the last field set with an error; it is never null when cancel is true.
        if (cancel) {
            //error en validate:
            // There was an error: don't attempt submit and focus the last form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress dialog and send the user registration request.
            submitRegistration();
        }
    }

    /**
     * Sends the fixed fields plus one entry per dynamic field, keyed by campo.name. The dialog
     * cannot be cancelled and is closed by the response listeners.
     */
    private void submitRegistration() {
        progressDialog = ProgressDialog.show(getActivity(), "",
                getResources().getString(R.string.msg_registering), true, false);

        RegisterCustomerRequest request = new RegisterCustomerRequest();
        request.setCustomer(nombre, apellidos, telefono, email);
        for(int i=0;i<fieldViews.size();i++) {
            CampoRegistro campo = campos.get(i);
            if (campo.type.equalsIgnoreCase("String")
                    || campo.type.equalsIgnoreCase("number")){
                EditText editText = (EditText) fieldViews.get(i);
                request.putField(campo.name, editText.getText().toString().trim());
            }
            else if(campo.type.equalsIgnoreCase("Bool")) {
                CheckBox cb = (CheckBox) fieldViews.get(i);
                // Checkboxes are sent as the strings "true" or "false".
                request.putField(campo.name, cb.isChecked() ? "true":"false");
            }
            else if(campo.type.equalsIgnoreCase("Date")) {
                EditText editText = (EditText) fieldViews.get(i);
                request.putField(campo.name, editText.getText().toString().trim());
            }
            else if(campo.type.equalsIgnoreCase("Picklist")) {
                Spinner spinner = (Spinner) fieldViews.get(i);
                int position = spinner.getSelectedItemPosition();
                // Sends the value of the chosen option rather than its label; the spinner position
                // indexes campo.values, so getValueLabels must keep that order.
                request.putField(campo.name, String.valueOf(campo.values.get(position).value));
            }
        }

        JsonObjectRequest customerRequest = new JsonObjectRequest(request.getMethod(), request.getUrl(),request.getParams(),
                new RegistrationResponseListener(this), new RegistrationErrorListener(this));
        // Add the request to the RequestQueue.
        MyApp.getInstance().addToRequestQueue(customerRequest);
    }

    /**
     * Helper method to set the date to a DateField from a Calendar object.
     * @param dateField textedate to update.
     * @param cal The Calendar object to be used for date.
     */
    void setDateText(TextView dateField, Calendar cal) {
        // Dates are shown and sent as day/month/year, for example "05/03/2024".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateField.setText(dateFormat.format(cal.getTime()));
    }

    /**
     * The field and Calendar that DateSetListener updates; they are set when the picker opens and
     * cleared after a date is set.
     */
    EditText dateTarget;
    Calendar dateCalendar;
    /**
     * Helper method to present a date picker for defining default Date Fields
     * @param target previously identified target date field that will be updated
     * @param calendar previously identified target calendar to be updated
     */
    void showDatePicker(EditText target, Calendar calendar) {
        dateTarget = target;
        dateCalendar = calendar;
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Calendar minDate = Calendar.getInstance();
        Bundle args = new Bundle();
        // Use the current date as the default date in the picker
        args.putInt("year", minDate.get(Calendar.YEAR));
        args.putInt("month", minDate.get(Calendar.MONTH));
        args.putInt("day", minDate.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(args);
        datePickerFragment.setOnDateSetListener(dateSetListener);
        datePickerFragment.show(
                getFragmentManager(), "Date Picker");
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    /**
     * Called after a date is set so that a later callback without a pending picker changes
     * nothing.
     */
    final void clearDateTarget() {
        dateTarget = null;
        dateCalendar = null;
    }


}
