/*
 * When its view is tapped, opens an app to write to the one club address given at construction,
 * through a send intent started from the fragment. If no installed app takes the intent, the
 * failure is only logged and nothing is shown to the user.
 */
package com.zenvovel.iceracket;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * Writes an email to the club, as the mailto: links of the web zone do.
 */
class EmailClickListener implements View.OnClickListener {
    final ClubInfoFragment fragment;
    final String email;

    EmailClickListener(ClubInfoFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes a String array, so the single trimmed address goes in as a one-element
        // array; trimming keeps surrounding spaces out of the recipient.
        intent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{email.trim()});
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ClubInfo", "No app sends mail to " + email);
        }
    }
}
