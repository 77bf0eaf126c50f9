/*
 * Submit-button handler that passes the tap to validateCode, which checks the code and sends it.
 */
package com.zenvovel.iceracket;

import android.view.View;

class CodeClickListener implements View.OnClickListener {
    final WelcomeFragment fragment;

    CodeClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.validateCode();
    }
}
