/*
 * Tests the login screen end to end against the test club server. loggedIn and loginScreen start
 * the server and the app and follow the start flow to MainActivity; loggedIn also signs in through
 * the form and waits for the web zone fragment, and other tests use it as their starting point.
 * The tests cover what is stored after a login, a login by phone number from the keyboard action,
 * field validation and a server refusal, and the links to registration and password recovery.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.volley.Request;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Starts the app and logs in through the login screen, as a user does. */
    static MainActivity loggedIn(String login, String password) throws Exception {
        // The server is started before the app so the app's requests can be answered.
        TestSupport.startServer();
        MainActivity main = StartTest.followToMain(StartTest.launch());
        LoginFragment loginFragment = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN");
        ((EditText) loginFragment.getView().findViewById(R.id.email)).setText(login);
        ((EditText) loginFragment.getView().findViewById(R.id.password)).setText(password);
        loginFragment.getView().findViewById(R.id.sign_in_button).performClick();
        // The login reply is asynchronous; the TAG_NAVEGA fragment appearing marks that the web
        // zone opened.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_NAVEGA") != null);
        return main;
    }

    static LoginFragment loginScreen() throws Exception {
        TestSupport.startServer();
        MainActivity main = StartTest.followToMain(StartTest.launch());
        return (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN");
    }

    @Test
    public void rightEmailAndPasswordStoreTheCustomerAndOpenTheWebZone() throws Exception {
        MainActivity main = loggedIn("socio@club.test", "secreto1");
        assertEquals("socio@club.test", ConfigStorage.getEmail());
        assertEquals("secreto1", ConfigStorage.getPassword());
        // The customer id is stored as the string "1", not a number.
        assertEquals("1", ConfigStorage.getUserId());
    }

    @Test
    public void phoneAndPasswordFromTheKeyboardsActionArePostedAndStoreTheCustomersEmail() throws Exception {
        LoginFragment login = loginScreen();
        // The list is read after the login, and its last element is expected to be the session
        // request.
        List<Request<?>> sent = TestSupport.sentRequests();
        login.emailInput.setText("600123456");
        login.passwordInput.setText("secreto1");
        MainActivity main = (MainActivity) login.getActivity();
        login.passwordInput.onEditorAction(R.id.action_login); // the keyboard's action button: no key event
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_NAVEGA") != null);
        // A login by phone stores the email the server returns, not the typed number.
        assertEquals("socio@club.test", ConfigStorage.getEmail());
        assertEquals("1", ConfigStorage.getUserId());
        // The session request goes to /api/NewSession as a POST with the password in its form
        // body.
        Request<?> session = sent.get(sent.size() - 1);
        assertEquals(main.getString(R.string.SERVIDOR_URL) + "/api/NewSession", session.getUrl());
        assertEquals(Request.Method.POST, session.getMethod());
        assertTrue(new String(session.getBody(), "UTF-8").contains("plainTextPassword=secreto1"));
    }

    @Test
    public void emptyFieldsAreMarkedAndAWrongPasswordShowsTheServersError() throws Exception {
        LoginFragment login = loginScreen();
        String required = login.getString(R.string.error_field_required);
        // An empty form marks both fields and moves focus to the first marked field, the email.
        login.getView().findViewById(R.id.sign_in_button).performClick();
        assertEquals(required, login.emailInput.getError());
        assertEquals(required, login.passwordInput.getError());
        assertTrue(login.emailInput.hasFocus());
        login.emailInput.setText("socio@club.test");
        login.getView().findViewById(R.id.sign_in_button).performClick();
        assertNull(login.emailInput.getError());
        assertEquals(required, login.passwordInput.getError());
        // The progress dialog exists only once a request is sent, so null means the half-filled
        // form was not sent.
        assertNull("nothing is sent", login.progressDialog);

        login.passwordInput.setText("equivocada");
        login.getView().findViewById(R.id.sign_in_button).performClick();
        // With a wrong password the server's error text appears in a snackbar, the login screen
        // stays, and no password is stored.
        TestSupport.assertSnackbar(login.getActivity(), "ERROR: Usuario o contraseña incorrectos");
        assertTrue(login.isVisible());
        assertEquals("", ConfigStorage.getPassword());
    }

    @Test
    public void linksOpenRegistrationAndPasswordRecovery() throws Exception {
        LoginFragment login = loginScreen();
        login.emailInput.requestFocus();
        shadowOf(login.getActivity()).setCurrentFocus(login.emailInput); // Robolectric's getCurrentFocus does not follow focus
        login.emailInput.setText("nuevo@club.test");
        // The register link passes the email typed so far to RegistroActivity in the "email"
        // extra.
        login.getView().findViewById(R.id.link_to_register).performClick();
        Intent register = shadowOf(login.getActivity()).getNextStartedActivity();
        assertEquals(RegistroActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("nuevo@club.test", register.getStringExtra("email"));

        login.getView().findViewById(R.id.link_to_remember).performClick();
        Intent recover = shadowOf(login.getActivity()).getNextStartedActivity();
        assertEquals(RecuperaActivity.class.getName(), recover.getComponent().getClassName());
        // The recovery activity is built from the recorded intent, since Robolectric does not
        // start it by itself.
        RecuperaActivity recupera = Robolectric.buildActivity(RecuperaActivity.class, recover).setup().get();
        // RecoverPasswordFragment's view is itself the WebView, so it is the first child of the
        // content frame.
        WebView page = (WebView) ((ViewGroup) recupera.findViewById(R.id.content_frame)).getChildAt(0);
        assertEquals(recupera.getString(R.string.SERVIDOR_URL) + "/customer/resetpasswordrequest", shadowOf(page).getLastLoadedUrl());
        ActionBar bar = recupera.getSupportActionBar();
        assertEquals(recupera.getString(R.string.title_activity_recupera), bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Pressing up on the recovery screen finishes the activity.
        MenuTest.pressNavigation(recupera);
        assertTrue(recupera.isFinishing());
    }
}
