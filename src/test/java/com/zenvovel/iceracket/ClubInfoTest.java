/*
 * Logs in, opens the club info screen through the drawer, and checks both what it shows and which
 * intents its contact icons start. Robolectric records started intents instead of running other
 * apps, so each tap's intent is taken from that record and inspected. The second test edits the
 * stubbed club config and stores it before logging in, to check that missing or empty contacts
 * hide their views.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvovel.iceracket.model.ConfigClub;
import com.zenvovel.iceracket.storage.ConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class ClubInfoTest {

    /** Taps the drawer's entries named, in turn (a group before its child), and returns the screen tagged so. */
    static <T> T open(MainActivity main, String tag, String... entries) throws Exception {
        for (String entry : entries) {
            MenuTest.tap(main, entry);
        }
        // The drawer must be closed after the last tap before the screen is looked up.
        assertFalse(MenuTest.drawerOpenAfterSlide(main));
        // Fragment transactions run asynchronously, so the test waits for the tagged fragment to
        // appear.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent tapAndTakeStarted(MainActivity main, View root, int id) {
        root.findViewById(id).performClick();
        // Takes the oldest recorded intent not yet taken, or null if there is none, so each tap's
        // check sees what that tap started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void infoShowsTheClubAndEachContactOpensItsAppDiallingOnceCallPermissionIsGranted() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        View root = ((ClubInfoFragment) open(main, "TAG_INFO", "Info")).getView();
        assertEquals("Club Ice Racket", text(root, R.id.title));
        assertEquals(MyApp.getInstance().getClubConfig().getDescription(), text(root, R.id.descripcion));
        assertEquals("Calle del Hielo 12, 28001 Madrid", text(root, R.id.direccion));
        assertEquals("+34 910 000 000", text(root, R.id.telefonos));
        assertEquals("info@iceracket.example", text(root, R.id.eMail));

        Intent mail = tapAndTakeStarted(main, root, R.id.imgMail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@iceracket.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("https://www.iceracket.example", tapAndTakeStarted(main, root, R.id.imgWeb).getDataString());
        assertEquals("https://es-es.facebook.com/iceracketclub", tapAndTakeStarted(main, root, R.id.img_fb).getDataString());
        assertEquals("https://twitter.com/iceracketclub", tapAndTakeStarted(main, root, R.id.imgTw).getDataString());

        // No maps app: nothing is started. Then a maps app and a dialler are installed.
        assertNull(tapAndTakeStarted(main, root, R.id.imgMap));
        // One fake activity gets two filters, view for geo: and call for tel:; implicit intents
        // match only filters in the DEFAULT category.
        ComponentName apps = new ComponentName("com.example.apps", "com.example.apps.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(apps);
        for (String[] filter : new String[][]{{Intent.ACTION_VIEW, "geo"}, {Intent.ACTION_CALL, "tel"}}) {
            IntentFilter f = new IntentFilter(filter[0]);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            f.addDataScheme(filter[1]);
            shadowOf(main.getPackageManager()).addIntentFilterForActivity(apps, f);
        }
        // The query holds the coordinates and the club name, with its spaces encoded as %20.
        assertEquals("geo:0,0?q=40.4168,-3.7038(Club%20Ice%20Racket)&zoom=14", tapAndTakeStarted(main, root, R.id.imgMap).getDataString());

        // Dialling asks for CALL_PHONE first; a refusal dials nothing, a grant dials at once.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            Intent ask = tapAndTakeStarted(main, root, R.id.imgTel);
            assertNotEquals(Intent.ACTION_CALL, ask.getAction());
            assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            if (answer == PackageManager.PERMISSION_GRANTED) {
                // The grant is recorded before the result arrives, so the screen's permission
                // check passes when it handles that result.
                shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            }
            shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtras(ask)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        }
        // Only the granted round dials, so exactly one call intent is waiting here.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+34 910 000 000", call.getDataString());
        // Granted now: the next tap dials without asking.
        assertEquals("tel:+34 910 000 000", tapAndTakeStarted(main, root, R.id.imgTel).getDataString());
        // The tap while permission is granted started the call alone, with no second permission
        // request.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void contactsTheConfigLacksAreHidden() throws Exception {
        JsonObject json;
        // Starts from the stubbed server config so only the fields changed below differ.
        try (FileReader reader = new FileReader("stubs/server/config.json")) {
            json = new Gson().fromJson(reader, JsonObject.class);
        }
        for (String absent : new String[]{"phone", "email", "urlweb", "facebook"}) {
            json.remove(absent);
        }
        // An empty twitter value must hide its icon just as an absent key does.
        json.addProperty("twitter", "");
        ConfigStorage.saveConfig(new Gson().fromJson(json, ConfigClub.class));
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        View root = ((ClubInfoFragment) open(main, "TAG_INFO", "Info")).getView();
        for (int id : new int[]{R.id.layout_telefonos, R.id.layout_email, R.id.imgWeb, R.id.img_fb, R.id.imgTw}) {
            // isShown is false when the view or any parent is hidden, so hiding a whole contact
            // layout counts too.
            assertFalse(root.findViewById(id).isShown());
        }
    }
}
