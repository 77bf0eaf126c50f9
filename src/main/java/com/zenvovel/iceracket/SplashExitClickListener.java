/*
 * Dialog button handler for the splash screen that calls the activity's startLoading, the same
 * action as the retry handler.
 */
package com.zenvovel.iceracket;

import android.content.DialogInterface;

class SplashExitClickListener  implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashExitClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startLoading();
    }
}
