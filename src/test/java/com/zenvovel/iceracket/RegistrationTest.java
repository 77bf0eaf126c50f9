/*
 * Robolectric tests of customer registration. openForm goes from launch to the login screen, types
 * an email, follows the register link and builds RegistroActivity from the recorded intent; it
 * sets the fields main, started and registro that the other helpers read, so each test calls it
 * first. The form has four fixed fields, followed by one row per field the server asks for; row
 * and field reach those rows by index. The tests check how the server's fields are built and the
 * exact body a valid submit posts. They also check local validation errors and a server refusal.
 * The last test follows the mailed access code and a new password, through to the result returned
 * to the main activity and a later login.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The main activity reached by openForm, which later receives the registration's result.
     */
    private MainActivity main;
    /**
     * The start-for-result record; its intent is reused to hand the result back to main.
     */
    private ShadowActivity.IntentForResult started;
    private RegistroActivity registro;

    /** From the launcher to the login screen; the user types an email and taps the register link. */
    private RegistroFragment openForm(String email) throws Exception {
        // The server is started before the app is launched.
        TestSupport.startServer();
        main = StartTest.followToMain(StartTest.launch());
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN");
        EditText loginEmail = (EditText) login.getView().findViewById(R.id.email);
        loginEmail.requestFocus();
        shadowOf(main).setCurrentFocus(loginEmail); // Robolectric's getCurrentFocus does not follow focus
        loginEmail.setText(email);
        // The typed email is carried into the registration form, as the first test checks.
        login.getView().findViewById(R.id.link_to_register).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegistroActivity.class.getName(), started.intent.getComponent().getClassName());
        registro = Robolectric.buildActivity(RegistroActivity.class, started.intent).setup().get();
        // Building the form is awaited until its register button is in the layout.
        TestSupport.waitFor(() -> registro.findViewById(R.id.sign_in_button) != null);
        return (RegistroFragment) shown();
    }

    private Fragment shown() {
        // This is whichever fragment fills content_frame now; it moves from RegistroFragment to
        // WelcomeFragment (code step) and then RegistrationFragment (password step).
        return registro.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row of the i-th field the server asked for (rows follow the four fixed fields). */
    private View row(int i) {
        // Server field i is child 4 + i of the form; field 0 is child 4 and field 2 is child 6.
        return ((ViewGroup) registro.findViewById(R.id.registerForm)).getChildAt(4 + i);
    }

    private View field(int i) {
        View row = row(i);
        View input = row.findViewById(R.id.editText);
        // This returns the row's EditText if it has one, else its Spinner, else the row itself,
        // which is how the checkbox row of field 3 is reached.
        return input != null ? input : row.findViewById(R.id.spinner) != null ? row.findViewById(R.id.spinner) : row;
    }

    private void type(int id, String text) {
        ((TextView) registro.findViewById(id)).setText(text);
    }

    /**
     * This fills only what the validation in these tests demands; the phone stays empty, and the
     * code-step test still submits successfully without it.
     */
    private void fillValidForm(String email) {
        type(R.id.name, "Ana");
        type(R.id.apellidos, "Pérez Gil");
        type(R.id.email, email);
        ((EditText) field(0)).setText("12345678Z");
        ((CheckBox) registro.findViewById(R.id.ck_legales)).setChecked(true);
    }

    /** Taps the register button; true when the form went to the server (its dialog is up). */
    private boolean submit(RegistroFragment form) {
        registro.findViewById(R.id.sign_in_button).performClick();
        // The showing progress dialog is the sign that the request went out; when validation stops
        // the submit it is not showing.
        return form.progressDialog.isShowing();
    }

    private static CharSequence error(View field) {
        return ((EditText) field).getError();
    }

    @Test
    public void serverFieldsAreBuiltAndAValidFormSendsThemAllThenOpensTheCodeStep() throws Exception {
        RegistroFragment form = openForm("ana.registro@club.test");
        assertEquals("ana.registro@club.test", form.emailField.getText().toString());
        // Row 0 is a TextInputLayout whose hint is the server's label for the field.
        assertEquals("DNI / NIE", ((TextInputLayout) row(0)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) field(1)).getInputType());
        EditText date = (EditText) field(2);
        // The date field starts at today's date in dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), date.getText().toString());
        assertEquals("Quiero recibir el boletín del club", ((CheckBox) field(3)).getText().toString());
        Spinner level = (Spinner) field(4);
        // The level spinner has three options, and the first one is selected.
        assertEquals(3, level.getCount());
        assertEquals("Iniciación", level.getSelectedItem());
        EditText comments = (EditText) field(5);
        assertFalse(comments.isSingleLine());
        // The comments field is multi-line, limited to three lines.
        assertEquals(3, comments.getMaxLines());
        // The photo field's type is none the app knows, so it shows no row.
        EditText family = (EditText) field(6);
        assertEquals("Familiares que juegan", ((TextInputLayout) row(6)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE, family.getInputType());

        // The request list is taken before the submit and read after it, to find the registration
        // request.
        List<Request<?>> requests = TestSupport.sentRequests();
        fillValidForm("ana.registro@club.test");
        type(R.id.phone, "611222333");
        ((EditText) field(1)).setText("4711");
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field reads 07/05/1990.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07/05/1990", date.getText().toString());
        ((CheckBox) field(3)).setChecked(true);
        // Selection index 1 is sent as level "2" (see the expected map), so what is posted is not
        // the index itself.
        level.setSelection(1);
        comments.setText("Zurdo\nlos martes");
        family.setText("2");
        assertTrue(submit(form));
        // A successful registration replaces the form with the code step.
        TestSupport.waitFor(() -> shown() instanceof WelcomeFragment);

        Map<String, String> sent = new HashMap<>();
        Request<?> registration = requests.stream().filter(r -> r.getUrl().endsWith("/api/registerCustomer")).findFirst().get();
        // The form body is split on "&" and each pair at its first "="; only the value is
        // URL-decoded, which turns an encoded newline or space in the comments back into the typed
        // text.
        for (String pair : new String(registration.getBody(), "UTF-8").split("&")) {
            sent.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        Map<String, String> expected = new HashMap<>();
        String[] kv = {"name", "Ana", "lastname", "Pérez Gil", "phone", "611222333", "email", "ana.registro@club.test",
                "platformCode", "android", "apiKey", "club-dev-key", "dni", "12345678Z", "license", "4711",
                "birthdate", "07/05/1990", "newsletter", "true", "level", "2", "comments", "Zurdo\nlos martes", "family", "2"};
        for (int i = 0; i < kv.length; i += 2) expected.put(kv[i], kv[i + 1]);
        // The maps must be equal, so any extra or missing parameter fails, including the fixed
        // platformCode and apiKey values.
        assertEquals(expected, sent);
        assertEquals("ana.registro@club.test", ConfigStorage.getEmail());
        // The stored user id is four digits starting with 1, for example "1001".
        assertTrue(ConfigStorage.getUserId().matches("1\\d{3}"));
        assertEquals(registro.getString(R.string.enter_code) + " ana.registro@club.test",
                ((TextView) registro.findViewById(R.id.textViewCodigo)).getText().toString());

        // Leaving through the home button forgets the half-done registration.
        shadowOf(registro).clickMenuItem(android.R.id.home);
        // Both the stored email and the stored user id are cleared, the activity finishes, and the
        // result is RESULT_CANCELED.
        assertEquals("", ConfigStorage.getEmail());
        assertEquals("", ConfigStorage.getUserId());
        assertTrue(registro.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(registro).getResultCode());
    }

    @Test
    public void missingOrBadDataStopTheSubmitWithTheFieldMarkedAndTheServersErrorIsShown() throws Exception {
        // With an empty form the submit is refused: name and field 0 are marked required, and a
        // snackbar asks for the legal terms.
        RegistroFragment form = openForm("");
        String required = registro.getString(R.string.error_field_required);
        assertFalse(submit(form));
        assertEquals(required, error(registro.findViewById(R.id.name)));
        assertEquals(required, error(field(0)));
        TestSupport.assertSnackbar(registro, registro.getString(R.string.error_legal));

        fillValidForm("bea@club.test");
        type(R.id.apellidos, "");
        assertFalse(submit(form));
        // Errors are recalculated on each submit, so the filled name loses its error while the
        // emptied surname gets one.
        assertNull(error(registro.findViewById(R.id.name)));
        assertEquals(required, error(registro.findViewById(R.id.apellidos)));

        type(R.id.apellidos, "Gil");
        // An email of a single space counts as missing, while "bea@club" is marked invalid.
        type(R.id.email, " ");
        assertFalse(submit(form));
        assertEquals(required, error(registro.findViewById(R.id.email)));
        type(R.id.email, "bea@club");
        assertFalse(submit(form));
        assertEquals(registro.getString(R.string.error_invalid_email), error(registro.findViewById(R.id.email)));

        // This email is already registered on the server, which the refusal below relies on.
        type(R.id.email, "socio@club.test");
        ((EditText) field(0)).setText("");
        assertFalse(submit(form));
        assertEquals(required, error(field(0)));
        ((EditText) field(0)).setText("12345678Z");
        ((CheckBox) registro.findViewById(R.id.ck_legales)).setChecked(false);
        // An unchecked legal box is enough on its own to stop the submit.
        assertFalse(submit(form));

        // The server refuses an email that is already registered.
        ((CheckBox) registro.findViewById(R.id.ck_legales)).setChecked(true);
        assertTrue(submit(form));
        TestSupport.waitFor(() -> !form.progressDialog.isShowing());
        // The server's message is shown after "ERROR: "; the form stays on screen, and neither the
        // email nor the user id is stored.
        TestSupport.assertSnackbar(registro, "ERROR: Ya existe un cliente registrado con el email socio@club.test");
        assertTrue(shown() instanceof RegistroFragment);
        assertEquals("", ConfigStorage.getEmail());
        assertEquals("", ConfigStorage.getUserId());
    }

    @Test
    public void accessCodeFromTheMailAndANewPasswordLogTheCustomerIn() throws Exception {
        RegistroFragment form = openForm("carla.codigo@club.test");
        fillValidForm("carla.codigo@club.test");
        assertTrue(submit(form));
        TestSupport.waitFor(() -> shown() instanceof WelcomeFragment);
        WelcomeFragment welcome = (WelcomeFragment) shown();
        String id = ConfigStorage.getUserId();

        registro.findViewById(R.id.codigo_button).performClick();
        assertEquals(registro.getString(R.string.error_field_required), welcome.codeInput.getError());
        // An empty code is caught before any request, so the progress dialog has never been
        // created.
        assertNull(welcome.progressDialog);

        String code = TestSupport.startServer().accessCodeFor("carla.codigo@club.test");
        // A wrong code is built by taking whichever of 000000 and 000001 is not the real code.
        welcome.codeInput.setText(code.equals("000000") ? "000001" : "000000");
        registro.findViewById(R.id.codigo_button).performClick();
        TestSupport.waitFor(() -> !welcome.progressDialog.isShowing());
        TestSupport.assertSnackbar(registro, "ERROR: El código de acceso no es correcto");
        assertTrue(shown() instanceof WelcomeFragment);

        welcome.codeInput.setText(code);
        registro.findViewById(R.id.codigo_button).performClick();
        // The right code moves on to the password step.
        TestSupport.waitFor(() -> shown() instanceof RegistrationFragment);
        type(R.id.new_password, "clave123");
        type(R.id.rep_password, "clave123");
        registro.findViewById(R.id.password_button).performClick();
        TestSupport.waitFor(registro::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(registro).getResultCode());
        // The flow ends with RESULT_OK and the new password stored.
        assertEquals("clave123", ConfigStorage.getPassword());

        // The result is handed back to main with the intent that started the registration, after
        // which main opens the web zone.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(registro).getResultIntent());
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_NAVEGA") != null);

        // After logging out, the server takes the new customer's email and password.
        ConfigStorage.clear();
        LoginTest.loggedIn("carla.codigo@club.test", "clave123");
        // Logging in again with the new password gives the same user id that registration stored.
        assertEquals(id, ConfigStorage.getUserId());
    }
}
