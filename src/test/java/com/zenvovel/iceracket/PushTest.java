/*
 * Robolectric tests of push notifications. register logs in, sets the notification preference and
 * runs the registration service once, then waits until the stored registration id matches the
 * InstanceID token. The server is asked whether the device was recorded as enabled, and a token
 * refresh is shown to start the registration service again. receiveAndTap delivers a message to
 * the GCM service, checks notification 1010 and fires its content intent, which starts
 * SplashActivity. Logged in, the message's address opens once in the web zone and a retry after an
 * error goes to the home page; logged out, each tap carries its own address.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.google.android.gms.iid.InstanceID;
import com.zenvovel.iceracket.GCM.GCMIntentService;
import com.zenvovel.iceracket.GCM.GCMInstanceIDListenerService;
import com.zenvovel.iceracket.GCM.GCMRegistrationIntentService;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application serves as the Context for building the service intents and for
     * reading the started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String register(boolean notifications) throws Exception {
        LoginTest.loggedIn("socio@club.test", "secreto1");
        // The preference is set before the service runs, so the flag sent with the token follows
        // it.
        ConfigStorage.setNotificationsEnabled(notifications);
        // The expected token is fetched with the same sender id and scope, so the test can compare
        // it with what the service stores.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.sender_id), "GCM", null);
        // Each service is created and started once by hand, with flags 0 and start id 1.
        Robolectric.buildService(GCMRegistrationIntentService.class, new Intent(app, GCMRegistrationIntentService.class))
                .create().startCommand(0, 1);
        TestSupport.waitFor(() -> token.equals(ConfigStorage.getRegistrationId()));
        // getInt falls back to 0 when the key is missing, so a 0 here would mean no app version
        // was stored.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("appVersion", 0));
        return token;
    }

    @Test
    public void registrationSendsTheTokenEnabledAndStoresItAndATokenRefreshSendsItAgain() throws Exception {
        String token = register(true);
        // The server is asked which enabled flag it recorded for this token.
        assertEquals(Boolean.TRUE, TestSupport.startServer().deviceEnabled(token));
        // The waitFor below needs this list to include requests sent after this line, namely the
        // one to newdeviceid.
        List<Request<?>> sent = TestSupport.sentRequests();
        Robolectric.buildService(GCMInstanceIDListenerService.class, new Intent(app, GCMInstanceIDListenerService.class))
                .create().startCommand(0, 1);
        // The refresh service does not register on its own; it starts the registration service,
        // which Robolectric only records, so that service is taken from the record and run by
        // hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMRegistrationIntentService.class, started).create().startCommand(0, 1);
        String newDevice = app.getString(R.string.SERVIDOR_URL) + "/api/newdeviceid";
        // A refresh must send the token to newdeviceid and leave the stored registration id equal
        // to it.
        TestSupport.waitFor(() -> sent.stream().anyMatch(r -> r.getUrl().equals(newDevice)) && token.equals(ConfigStorage.getRegistrationId()));
    }

    @Test
    public void withNotificationsOffTheTokenIsSentDisabled() throws Exception {
        // With notifications off, the token is still sent, but the server records it as disabled.
        assertEquals(Boolean.FALSE, TestSupport.startServer().deviceEnabled(register(false)));
    }

    /** Delivers a message as GCM does and taps its notification; returns the intent the tap starts. */
    private Intent receiveAndTap(String text, String url) throws Exception {
        // The extras match a GCM delivery: "from" holds the sender id, and "text" and "url" hold
        // the message.
        Robolectric.buildService(GCMIntentService.class, new Intent(app, GCMIntentService.class)
                .putExtra("from", app.getString(R.string.sender_id)).putExtra("text", text).putExtra("url", url))
                .create().startCommand(0, 1);
        // The notification is read back under id 1010, and its text must be the message's text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1010);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent records the started activity on the application's shadow.
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        return tapped;
    }

    @Test
    public void messageTapOpensItsAddressInTheWebZoneOnce() throws Exception {
        LoginTest.loggedIn("socio@club.test", "secreto1");
        String home = app.getString(R.string.SERVIDOR_URL) + "/customerapp/index";
        String url = app.getString(R.string.SERVIDOR_URL) + "/customerapp/schedule";
        Intent tapped = receiveAndTap("Nuevo horario de clases", url);
        // The tapped intent is fed to a new SplashActivity, and the start flow is followed through
        // to the main activity.
        MainActivity main = StartTest.followToMain(Robolectric.buildActivity(SplashActivity.class, tapped).setup().get());
        WebViewFragment web = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_NAVEGA");
        PostingWebView shadow = Shadow.extract(web.webView);
        // The message's address is posted to exactly once.
        assertEquals(Arrays.asList(url), shadow.posted);
        // After a load error, retrying goes home, not to the message's address again.
        shadow.getWebViewClient().onReceivedError(web.webView, -2, "", url);
        web.getView().findViewById(R.id.btnRetry).performClick();
        // The retry posts the home page, so the list holds the message's address followed by home.
        assertEquals(Arrays.asList(url, home), shadow.posted);
    }

    @Test
    public void loggedOutEachMessageTapOpensItsOwnAddress() throws Exception {
        // With no login, each tap's intent carries the address of its own message in the "url"
        // extra.
        for (String url : new String[]{"http://localhost/customernews", "http://localhost/customerapp/bookings"}) {
            assertEquals(url, receiveAndTap("Aviso", url).getStringExtra("url"));
        }
    }
}
