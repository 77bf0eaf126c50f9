/*
 * Handles the delayed message from WebViewFragment.scheduleErrorReveal by hiding the error layout
 * and showing the web content, ignoring the message's code and data. It is created in
 * onCreateView, so it runs on the UI thread's looper.
 */
package com.zenvovel.iceracket;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TimeoutHandler extends Handler {

        final WebViewFragment fragment;

        TimeoutHandler(WebViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.errorLayout.setVisibility(View.GONE);
            fragment.webViewLayout.setVisibility(View.VISIBLE);

            super.handleMessage(msg);
        }

}
