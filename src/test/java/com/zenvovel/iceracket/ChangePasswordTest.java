/*
 * Drives the change-password screen under Robolectric against the test club server, filling its
 * three fields and pressing its button as a user would. One test checks that a valid change is
 * stored locally and really changes the server password; the other checks that each faulty form is
 * marked on the right field and that no request goes out. The server outlives each test, so
 * restorePassword sets the seeded customer's password back over the API after every test.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /** POSTs a form to the club server and returns its answer. */
    static String post(String path, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + TestSupport.serverPort() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole answer as one
            // token; an empty answer makes next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The server is shared by the whole run: give the seeded customer her password back. */
    @After
    public void restorePassword() throws Exception {
        post("/api/setcustomerpassword", "apiKey=club-dev-key&idcustomer=1&plainTextPassword=secreto1");
    }

    /**
     * Returns null when no field shows an error, else "entryName: message" for the first marked
     * field in the order old, new, repeat, such as "new_password: " followed by the length
     * message.
     */
    private static String submit(ChangePasswordFragment screen, String old, String neu, String repeat) {
        View root = screen.getView();
        ((EditText) root.findViewById(R.id.old_password)).setText(old);
        ((EditText) root.findViewById(R.id.new_password)).setText(neu);
        ((EditText) root.findViewById(R.id.rep_password)).setText(repeat);
        // performClick runs the screen's click handling at once, so any field errors are already
        // set when read below.
        root.findViewById(R.id.password_button).performClick();
        for (int id : new int[]{R.id.old_password, R.id.new_password, R.id.rep_password}) {
            CharSequence error = ((EditText) root.findViewById(id)).getError();
            if (error != null) {
                return root.getResources().getResourceEntryName(id) + ": " + error;
            }
        }
        return null;
    }

    @Test
    public void validChangeReachesTheServerAndIsStored() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        ChangePasswordFragment screen = ClubInfoTest.open(main, "TAG_PASSWORD", "Mi club", "Cambiar contraseña");
        assertNull(submit(screen, "secreto1", "nueva123", "nueva123"));
        // The server reply arrives on another thread, so the test waits until the new password has
        // been stored.
        TestSupport.waitFor(() -> "nueva123".equals(ConfigStorage.getPassword()));
        assertEquals(main.getString(R.string.msg_password_changed), ShadowToast.getTextOfLatestToast());
        // A new session opened with the new password returning customer id 1 shows the server
        // itself accepted the change.
        assertTrue(post("/api/newsession", "apiKey=club-dev-key&email=socio@club.test&plainTextPassword=nueva123").contains("\"id\":\"1\""));
    }

    @Test
    public void faultyFormsAreMarkedAndNothingIsSent() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        ChangePasswordFragment screen = ClubInfoTest.open(main, "TAG_PASSWORD", "Mi club", "Cambiar contraseña");
        String required = main.getString(R.string.error_field_required);
        String match = main.getString(R.string.error_password_match);
        // Each call overwrites all three fields, so every case starts from a fresh form with only
        // one fault.
        assertEquals("old_password: " + required, submit(screen, "", "nueva123", "nueva123"));
        assertEquals("new_password: " + required, submit(screen, "secreto1", "", "nueva123"));
        assertEquals("rep_password: " + required, submit(screen, "secreto1", "nueva123", ""));
        assertEquals("new_password: " + main.getString(R.string.error_field_length), submit(screen, "secreto1", "corta", "corta"));
        assertEquals("rep_password: " + match, submit(screen, "secreto1", "nueva123", "nueva124"));
        // An old password that differs from the one logged in with is marked on the old field with
        // the mismatch message.
        assertEquals("old_password: " + match, submit(screen, "secreto2", "nueva123", "nueva123"));
        // The progress dialog is only created when a request is sent, so null here means none of
        // the six forms was sent.
        assertNull(screen.progressDialog);
        assertEquals("secreto1", ConfigStorage.getPassword());
    }
}
