/*
 * On click, hides the keyboard and starts RegistroActivity for a result with request code 10. The
 * email typed on the login screen is passed as the "email" extra.
 */
package com.zenvovel.iceracket;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {

    final LoginFragment loginFragment;

    RegisterClickListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(View v) {
        loginFragment.hideKeyboard();
        Intent registro = new Intent(loginFragment.getActivity(), RegistroActivity.class);
        registro.putExtra("email", loginFragment.emailInput.getText().toString());
        loginFragment.startActivityForResult(registro, 10);
    }

}
