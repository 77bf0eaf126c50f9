/*
 * Robolectric tests of how the app starts. The launcher entry must be the splash screen, which
 * either shows a no-connection dialog with a reload button or starts MainActivity once the club
 * config is known. followToMain and noConnectionDialog poll the main looper until the splash
 * reports through a started Intent or a dialog. The test server is shared static state in
 * TestSupport: a test stops it to make requests fail, and tearDown restarts it so a stopped server
 * never carries over to the next test.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvovel.iceracket.model.ConfigClub;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static SplashActivity launch() throws Exception {
        // The support library's snackbar manager is a static that outlives each test's app: a
        // snackbar of an earlier test's closed screen would hold it and keep new ones from showing.
        ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        // The Intent comes from the manifest, so the assertion below checks that SplashActivity is
        // the launcher entry, not only that it can be built.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the splash's work on
        // showing has begun before the caller looks.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    static MainActivity followToMain(SplashActivity splash) throws Exception {
        return followToMainController(splash).get();
    }

    /** The same, for a test that rotates the MainActivity the splash opens. */
    static ActivityController<MainActivity> followToMainController(SplashActivity splash) throws Exception {
        // The splash starts MainActivity only after an asynchronous answer, so this polls; peek
        // leaves the Intent in place for the next line to take.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Waits for a no-connection dialog other than the one given; nothing is opened meanwhile. */
    static AlertDialog noConnectionDialog(SplashActivity splash, Dialog previous) throws Exception {
        // Comparing by identity with previous tells a fresh dialog from the one already up; with
        // null, any AlertDialog qualifies.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.msg_no_conexion),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(splash.getString(R.string.reload), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // While the dialog is up, the splash must not have moved on to another screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        return dialog;
    }

    static void storeServerConfig(String name) throws Exception {
        // The path is relative to the working directory.
        try (FileReader reader = new FileReader("stubs/server/config.json")) {
            ConfigClub config = new Gson().fromJson(reader, ConfigClub.class);
            // A null name keeps the file's value. Otherwise the private field is set by reflection
            // before saving, so the stored config differs from what the server sends.
            if (name != null) {
                java.lang.reflect.Field field = ConfigClub.class.getDeclaredField("name");
                field.setAccessible(true);
                field.set(config, name);
            }
            ConfigStorage.saveConfig(config);
        }
    }

    @After
    public void tearDown() throws Exception {
        // startServer does nothing while the server runs, so this only brings it back after a test
        // stopped it.
        TestSupport.startServer();
    }

    @Test
    public void withoutNetworkOrAnswerTheNoConnectionDialogRetriesUntilTheConfigIsLoaded() throws Exception {
        TestSupport.startServer();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = launch();
        AlertDialog offline = noConnectionDialog(splash, null);

        // The network is back but the server is down, so the retry fails for lack of an answer and
        // a second, distinct dialog must appear.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        TestSupport.stopServer();
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog unanswered = noConnectionDialog(splash, offline);

        TestSupport.startServer();
        unanswered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = followToMain(splash);
        // The name comes from the server's answer; it is saved to storage and shown in
        // MainActivity's title.
        assertEquals("Club Ice Racket", ConfigStorage.readConfig().getName());
        assertEquals("Club Ice Racket", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN"));
    }

    @Test
    public void storedConfigOpensMainActivityAtOnceOnTheLoginScreenAndIsRefreshed() throws Exception {
        TestSupport.startServer();
        // An older name stored before launch lets the test tell the stored config from the
        // refreshed one.
        storeServerConfig("Nombre antiguo");
        SplashActivity splash = launch();
        // There is no waiting here: with a stored config, the splash starts MainActivity during
        // setup itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nombre antiguo", MyApp.getInstance().getClubConfig().getName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment login = main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN");
        assertTrue(login instanceof LoginFragment && login.isVisible());

        // The splash still fetches the config in the background, and the server's name later
        // replaces the stored one.
        TestSupport.waitFor(() -> "Club Ice Racket".equals(ConfigStorage.readConfig().getName()));
    }
}
