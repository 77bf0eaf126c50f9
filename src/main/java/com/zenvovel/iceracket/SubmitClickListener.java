/*
 * Forwards a click on the change-password button to ChangePasswordFragment.submitPasswordChange,
 * which does the checks and the sending.
 */
package com.zenvovel.iceracket;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
        final ChangePasswordFragment passwordFragment;

        SubmitClickListener(ChangePasswordFragment passwordFragment) {
            this.passwordFragment = passwordFragment;
        }

        @Override
        public void onClick(View view) {
            passwordFragment.submitPasswordChange();
        }
    }
