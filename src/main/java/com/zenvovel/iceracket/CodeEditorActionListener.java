/*
 * Keyboard handler for the code field: on a key-down with IME_NULL, as the Enter key sends, it
 * starts code validation and consumes the event.
 */
package com.zenvovel.iceracket;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CodeEditorActionListener implements TextView.OnEditorActionListener {
    final WelcomeFragment fragment;

    CodeEditorActionListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_NULL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.validateCode();
            return true;
        }
        // Other actions, including the matching key-up, go to default handling.
        return false;
    }
}
