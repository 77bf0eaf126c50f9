package com.zenvovel.iceracket;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WebClickListener implements View.OnClickListener {
    final ClubInfoFragment fragment;
    final String url;

    WebClickListener(ClubInfoFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Create an intent for Web Browser
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse((url.trim().indexOf("http") > -1) ? url.trim() : "http://" + url.trim());
        i.setData(uri);
        fragment.startActivity(i);
    }
}
