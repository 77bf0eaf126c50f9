/*
 * Sign-in button handler that delegates to attemptLogin, which checks the fields before any
 * request is made.
 */
package com.zenvovel.iceracket;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.attemptLogin();
    }
}
