package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Starts the app and logs in through the login screen, as a user does. */
    static MainActivity loggedIn(String login, String password) throws Exception {
        TestSupport.startServer();
        MainActivity main = StartTest.followToMain(StartTest.launch());
        LoginFragment loginFragment = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN");
        ((EditText) loginFragment.getView().findViewById(R.id.email)).setText(login);
        ((EditText) loginFragment.getView().findViewById(R.id.password)).setText(password);
        loginFragment.getView().findViewById(R.id.sign_in_button).performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_NAVEGA") != null);
        return main;
    }

    @Test
    public void rightEmailAndPasswordStoreTheCustomerAndOpenTheWebZone() throws Exception {
        MainActivity main = loggedIn("socio@club.test", "secreto1");
        assertEquals("socio@club.test", ConfigStorage.getEmail());
        assertEquals("secreto1", ConfigStorage.getPassword());
        assertEquals("1", ConfigStorage.getUserId());
    }
}
