/*
 * Opens the club's social page. A trimmed value that contains "http" anywhere is used as a full
 * URL; any other value is taken as a page name and added to a fixed base address.
 */
package com.zenvovel.iceracket;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FacebookClickListener implements View.OnClickListener {
    final ClubInfoFragment fragment;
    final String pageName;

    FacebookClickListener(ClubInfoFragment fragment, String pageName) {
        this.fragment = fragment;
        this.pageName = pageName;
    }

    @Override
    public void onClick(View view) {
        // Create an intent for Facebook
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse((pageName.trim().indexOf("http") > -1) ? pageName.trim() : "https://es-es.facebook.com/" + pageName.trim());
        i.setData(uri);
        fragment.startActivity(i);
    }
}
