/*
 * Click handler for the sign-in button added by addLegalSection; it runs the fragment's
 * validation, which submits the form when every check passes.
 */
package com.zenvovel.iceracket;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
    final RegistroFragment fragment;

    SignInClickListener(RegistroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.validate();
    }
 }
