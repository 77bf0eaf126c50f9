/*
 * Opens the club's social profile. A trimmed value that contains "http" anywhere is opened as a
 * full URL; any other value is taken as a handle and added to a fixed base address.
 */
package com.zenvovel.iceracket;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TwitterClickListener implements View.OnClickListener {
    final ClubInfoFragment fragment;
    final String handle;

    TwitterClickListener(ClubInfoFragment fragment, String handle) {
        this.fragment = fragment;
        this.handle = handle;
    }

    @Override
    public void onClick(View view) {
        // Create an intent for Twitter
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse((handle.trim().indexOf("http") > -1) ? handle.trim() : "https://twitter.com/" + handle.trim());
        i.setData(uri);
        fragment.startActivity(i);
    }
}
