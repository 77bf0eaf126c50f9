/*
 * A Robolectric test of the settings screen, opened from the logged-in menu. It checks the three
 * rows' titles and defaults and feeds a picked ringtone back as the picker's result. It then
 * toggles notifications off and on again, checking that the server records the user as opted out
 * and back in, and that the ringtone row is disabled while notifications are off.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void tapRow(ListView list, int position) {
        // The row view is taken at the same index as the list position, which holds while the list
        // shows its first row at the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void settingsShowTheirDefaultsTellTheServerAboutNotificationsAndStoreThePickedRingtone() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        // The server object is kept to ask about user "1"'s opt-out state after each toggle.
        ClubServer server = TestSupport.startServer();
        SettingsFragment settings = ClubInfoTest.open(main, "TAG_AJUSTES", "Ajustes");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        ListView list = settings.getListView();
        String[] titles = {main.getString(R.string.pref_notificaciones), main.getString(R.string.pref_ringtone), main.getString(R.string.pref_vibrate)};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        assertTrue(((TwoStatePreference) list.getItemAtPosition(0)).isChecked());
        // The default ringtone is stored as this content URI under the ringtone key.
        assertEquals("content://settings/system/notification_sound", prefs.getString("notifications_new_message_ringtone", null));
        assertTrue(((TwoStatePreference) list.getItemAtPosition(2)).isChecked());

        tapRow(list, 1);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        // The picker's answer is delivered through the activity's result path, and the picked URI
        // is then stored as a string.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(picked.toString(), prefs.getString("notifications_new_message_ringtone", null));

        tapRow(list, 0);
        // Turning notifications off is waited on through the server's opt-out state, then the
        // preference is false and the ringtone row is disabled.
        TestSupport.waitFor(() -> server.isOptedOut("1"));
        assertFalse(prefs.getBoolean("notificaciones", true));
        assertFalse(((Preference) list.getItemAtPosition(1)).isEnabled());
        tapRow(list, 0);
        // The second toggle is waited on through the log: two entries tagged SettingsFragment must
        // exist before the server's state and the preference are checked.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("SettingsFragment").size() == 2);
        assertFalse(server.isOptedOut("1"));
        assertTrue(prefs.getBoolean("notificaciones", false));
    }
}
