/*
 * Click handler for the phone icon: it dials at once when call permission is already held, and
 * otherwise asks for it under request code 101.
 */
package com.zenvovel.iceracket;

import android.view.View;

class CallClickListener implements View.OnClickListener {
    final ClubInfoFragment fragment;

    CallClickListener(ClubInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.hasCallPermission) {
            fragment.dialPhone();
        } else {
            fragment.requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 101);
        }
    }
}
