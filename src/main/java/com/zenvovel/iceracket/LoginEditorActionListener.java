package com.zenvovel.iceracket;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment fragment;

    LoginEditorActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Accepts the custom action_login id or IME_NULL. The keyboard's action button comes with
        // no key event; of a key, only key-down submits, so the key-up does not start a second login.
        if (id == R.id.action_login || id == EditorInfo.IME_NULL) {
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.attemptLogin();
                return true;
            }
        }
        return false;
    }
}
