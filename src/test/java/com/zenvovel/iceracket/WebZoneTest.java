/*
 * Robolectric tests of the member zone, the web fragment that MainActivity shows after login.
 * Links are driven through tap, which asks the fragment's WebViewClient as the WebView would. True
 * means the app took the link itself, usually by starting another activity; false means the page
 * loads in place. What the WebView was asked to post is read back from its shadow through web.
 * Each test first logs in with LoginTest.loggedIn.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zenvovel.iceracket.GCM.GCMRegistrationIntentService;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class WebZoneTest {

    static WebViewFragment webZone(MainActivity main) {
        return (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_NAVEGA");
    }

    static PostingWebView web(MainActivity main) {
        // Shadow.extract returns the shadow attached to the fragment's WebView; the cast holds
        // only if that shadow is a PostingWebView.
        return Shadow.extract(webZone(main).webView);
    }

    /** What the WebView does with a link the customer taps: asks the app's client first. */
    static boolean tap(MainActivity main, String url) {
        WebView view = webZone(main).webView;
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void openingPostsTheStoredCustomerAndLinksAreCaughtAndBackWalksHistoryFirst() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        String server = main.getString(R.string.SERVIDOR_URL);
        assertEquals(server + "/customerapp/index", web(main).postedUrl);
        // The data is form-encoded, so the @ of the stored email travels as %40.
        assertEquals("isapp=true&ostype=and&ver=3.4.1&email=socio%40club.test&password=secreto1", web(main).postedData);

        assertTrue(tap(main, "mailto:info@iceracket.example"));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@iceracket.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(tap(main, "https://www.iceracket.example"));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.iceracket.example", outside.getDataString());
        // A host that only starts like the portal's but ends in another domain is still opened
        // outside the app.
        assertTrue(tap(main, "https://clubportal.example.attacker.test/x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // With checkActivities on, Robolectric's startActivity throws when no activity matches the
        // Intent. The link must still be taken without the app failing.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue("no app opens it, and the app stays", tap(main, "whatsapp://send?text=Hola"));
        shadowOf(main.getApplication()).checkActivities(false);
        // The portal's subdomain and the club server's own pages stay in the WebView, and no
        // activity is started.
        assertFalse(tap(main, "https://reservas.clubportal.example/pistas"));
        assertFalse(tap(main, server + "/customerapp/bookings"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // With one page of history, the first back goes back inside the WebView. The second, with
        // no history left, finishes the activity.
        web(main).pushEntryToHistory(server + "/customerapp/bookings");
        main.onBackPressed();
        assertEquals(1, web(main).getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordLinkOpensThePasswordChange() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        assertTrue(tap(main, main.getString(R.string.SERVIDOR_URL) + "/customerzone/password"));
        // The fragment change is posted to the main looper, so the looper is run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD").isVisible());
    }

    @Test
    public void logoutDisablesTheDeviceClearsTheCustomerAndShowsLogin() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        // The registration service runs once, so a device id is stored and the server records it
        // as enabled.
        Robolectric.buildService(GCMRegistrationIntentService.class).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !ConfigStorage.getRegistrationId().isEmpty());
        String device = ConfigStorage.getRegistrationId();
        ClubServer server = TestSupport.startServer();
        assertEquals(Boolean.TRUE, server.deviceEnabled(device));

        assertTrue(tap(main, main.getString(R.string.SERVIDOR_URL) + "/customer/logout"));
        // Logout reports the device as disabled to the server asynchronously, then clears each
        // stored credential to an empty string.
        TestSupport.waitFor(() -> Boolean.FALSE.equals(server.deviceEnabled(device)));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN").isVisible());
        assertEquals("", ConfigStorage.getEmail());
        assertEquals("", ConfigStorage.getPassword());
        assertEquals("", ConfigStorage.getRegistrationId());
    }

    @Test
    public void aLoadErrorShowsTheErrorViewAndRetryReloads() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        String server = main.getString(R.string.SERVIDOR_URL);
        WebViewFragment zone = webZone(main);
        // -2 is WebViewClient's host-lookup error code, sent as if the page had failed to load.
        shadowOf(zone.webView).getWebViewClient().onReceivedError(zone.webView, -2, "net::ERR_NAME_NOT_RESOLVED", server + "/customerapp/bookings");
        assertEquals(View.VISIBLE, zone.getView().findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.GONE, zone.getView().findViewById(R.id.layoutWebview).getVisibility());

        // Retry posts to the index URL again.
        zone.getView().findViewById(R.id.btnRetry).performClick();
        assertEquals(server + "/customerapp/index", web(main).postedUrl);
        shadowOf(zone.webView).getWebViewClient().onPageFinished(zone.webView, server + "/customerapp/index");
        // The main looper's clock is advanced 200 ms before the view switch is checked, so work
        // delayed after the finished load has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, zone.getView().findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.VISIBLE, zone.getView().findViewById(R.id.layoutWebview).getVisibility());
    }
}
