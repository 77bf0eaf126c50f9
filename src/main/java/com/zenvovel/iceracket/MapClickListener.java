package com.zenvovel.iceracket;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MapClickListener implements View.OnClickListener {
    final ClubInfoFragment fragment;

    MapClickListener(ClubInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Create an intent for Maps
        Intent i = new Intent(Intent.ACTION_VIEW);
        // geo:0,0 with q= searches the coordinates and labels them with the club name, encoded
        // for the query. For example, latitude 40.5, longitude -3.7 and name "Club & Co" give
        // "geo:0,0?q=40.5,-3.7(Club%20%26%20Co)&zoom=14".
        i.setData(Uri.parse("geo:0,0?q=" + Float.toString(MyApp.getInstance().getClubConfig().getLat()).trim() + "," + Float.toString(MyApp.getInstance().getClubConfig().getLon()).trim() + "(" + Uri.encode(MyApp.getInstance().getClubConfig().getName().trim()) + ")&zoom=14"));
        // Make sure Maps is installed on the device
        if (i.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivity(i);
        }
    }
}
