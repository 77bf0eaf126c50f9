/*
 * Submits the change-password form when the repeat field sends IME_NULL, the action id that
 * Android pairs with an Enter key event, acting only on the key-down.
 */
package com.zenvovel.iceracket;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {

        final ChangePasswordFragment passwordFragment;

        EditorActionHandler(ChangePasswordFragment passwordFragment) {
            this.passwordFragment = passwordFragment;
        }

        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            boolean res=false;
            // Short-circuit order matters: keyEvent is read only when the id is IME_NULL, since
            // for other actions it can be null. ACTION_DOWN alone means one press, which delivers
            // both down and up, submits once.
            if (id == EditorInfo.IME_NULL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                passwordFragment.submitPasswordChange();
                res=true;
            }
            return res;
        }

}
