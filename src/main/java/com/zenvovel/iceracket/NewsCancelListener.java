/*
 * Runs when the news loading dialog is cancelled. It asks MyApp to cancel requests tagged
 * "NoticiasFragment", stops the swipe indicator and dismisses the dialog if the fragment still
 * holds one.
 */
package com.zenvovel.iceracket;

import android.content.DialogInterface;

class NewsCancelListener implements DialogInterface.OnCancelListener {

    final NoticiasFragment fragment;

    NewsCancelListener(NoticiasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MyApp.getInstance().cancelPendingRequests("NoticiasFragment");
        fragment.swipeRefresh.setRefreshing(false);
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
    }

}
