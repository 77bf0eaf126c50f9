/*
 * On click, hides the keyboard and opens RecuperaActivity from the login fragment; no result is
 * expected back.
 */
package com.zenvovel.iceracket;

import android.content.Intent;
import android.view.View;

class RecoverClickListener implements View.OnClickListener{

    final LoginFragment loginFragment;

    RecoverClickListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(View v) {
        loginFragment.hideKeyboard();
        Intent recupera = new Intent(loginFragment.getActivity(), RecuperaActivity.class);
        loginFragment.startActivity(recupera);
    }

}
