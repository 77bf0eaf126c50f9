package com.zenvovel.iceracket;

import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import com.android.volley.Response;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.zenvovel.iceracket.api.OptOutRequest;
import com.zenvovel.iceracket.net.StringRequest;

/**
 * Ajustes: notifications on or off, their ringtone and vibration. The keys are the ones
 * GCMIntentService and GCMRegistrationIntentService read. Switching notifications tells the
 * server; the ringtone picker answers through the activity's onActivityResult.
 */
public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Response.Listener<String> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
        // Only the notifications switch is watched; the ringtone and vibration settings are saved
        // without a call to the server.
        findPreference("notificaciones").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        OptOutRequest optOutRequest = new OptOutRequest();
        // Anything but Boolean.TRUE counts as switching notifications off.
        if (Boolean.TRUE.equals(newValue)) {
            optOutRequest.setUndoOptOut();
        } else {
            optOutRequest.setOptOut();
        }
        StringRequest request = new StringRequest(optOutRequest.getMethod(), optOutRequest.getUrl(),
                optOutRequest.getParams(), this, new VolleyErrorLogger(MyApp.getInstance()));
        MyApp.getInstance().addToRequestQueue(request, "SettingsFragment");
        // True lets the switch change at once, before the server answers; a failed request is only
        // logged.
        return true;
    }

    @Override
    public void onResponse(String response) {
        Log.d("SettingsFragment", response);
    }
}
