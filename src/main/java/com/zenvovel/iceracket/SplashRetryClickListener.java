/*
 * Dialog button handler for the splash screen; pressing it calls the activity's startLoading to
 * begin loading again.
 */
package com.zenvovel.iceracket;

import android.content.DialogInterface;

class SplashRetryClickListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashRetryClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startLoading();
    }
}
