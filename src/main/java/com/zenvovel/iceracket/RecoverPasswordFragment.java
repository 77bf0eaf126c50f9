/*
 * Sets the hosting RecuperaActivity's subtitle and up button, then returns a WebView as the whole
 * fragment view, loading the server base URL from resources joined with the app's
 * resetPasswordPath. The casts assume RecuperaActivity is the only host.
 */
package com.zenvovel.iceracket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the server's reset-password page, where the customer asks for a new password.
 */
public class RecoverPasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((RecuperaActivity) getActivity()).setSubtitle(getResources().getString(R.string.title_activity_recupera));
        ((RecuperaActivity) getActivity()).setHomeUpEnabled(true);

        WebView webView = new WebView(getActivity());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // LoginTest expects this to give SERVIDOR_URL plus "/customer/resetpasswordrequest".
        webView.loadUrl(getResources().getString(R.string.SERVIDOR_URL) + MyApp.getInstance().resetPasswordPath);
        return webView;
    }
}
