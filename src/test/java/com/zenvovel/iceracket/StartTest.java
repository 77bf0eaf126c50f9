package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    static MainActivity followToMain(SplashActivity splash) throws Exception {
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void storeServerConfig(String name) throws Exception {
        try (FileReader reader = new FileReader("stubs/server/config.json")) {
            ConfigClub config = new Gson().fromJson(reader, ConfigClub.class);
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
        TestSupport.startServer();
    }

    @Test
    public void unreachableServerShowsNoConnectionDialogWhoseRetryLoadsTheConfig() throws Exception {
        TestSupport.stopServer();
        SplashActivity splash = launch();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.msg_no_conexion),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(splash.getString(R.string.reload), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);

        TestSupport.startServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = followToMain(splash);
        assertEquals("Club Ice Racket", ConfigStorage.readConfig().getName());
        assertEquals("Club Ice Racket", MyApp.getInstance().getClubConfig().getName());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN"));
    }

    @Test
    public void storedConfigOpensMainActivityAtOnceOnTheLoginScreenAndIsRefreshed() throws Exception {
        TestSupport.startServer();
        storeServerConfig("Nombre antiguo");
        SplashActivity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nombre antiguo", MyApp.getInstance().getClubConfig().getName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment login = main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN");
        assertTrue(login instanceof LoginFragment && login.isVisible());

        TestSupport.waitFor(() -> "Club Ice Racket".equals(ConfigStorage.readConfig().getName()));
    }
}
