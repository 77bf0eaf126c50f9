/*
 * Drives WebViewFragment's browser UI from WebView callbacks: a progress bar shown during loads
 * and hidden at 100, full-screen custom views swapped in for the WebView through
 * customViewContainer, and the file chooser on Lollipop and later. It shares customView,
 * customViewCallback and fileUploadCallback with the fragment. The chooser result comes back in
 * WebViewFragment.onActivityResult under request code 100.
 */
package com.zenvovel.iceracket;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

class WebViewChromeClient extends WebChromeClient {

        final WebViewFragment fragment;

        WebViewChromeClient(WebViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            // The bar is shown again only if hidden, for example when a new load reports 10 after
            // the previous load hid the bar at 100.
            if (progress < 100 && fragment.progressBar.getVisibility() == ProgressBar.GONE) {
                fragment.progressBar.setVisibility(ProgressBar.VISIBLE);
            }

            fragment.progressBar.setProgress(progress);
            if (progress == 100) {
                // setProgress runs first, so the bar reads 100 just before it is hidden.
                fragment.progressBar.setVisibility(ProgressBar.GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While one custom view is shown, a second is refused at once by reporting it hidden
            // to the WebView.
            if (fragment.customView != null) {
                callback.onCustomViewHidden();
            } else {
                fragment.customView = view;
                fragment.webView.setVisibility(View.GONE);
                fragment.customViewContainer.setVisibility(View.VISIBLE);
                fragment.customViewContainer.addView(view);
                // The callback is kept so onHideCustomView can tell the WebView when the view goes
                // away.
                fragment.customViewCallback = callback;
            }
        }

        @Override
        public void onHideCustomView()  {
            super.onHideCustomView();

            // With nothing shown, it returns before touching customViewCallback, which is null in
            // that case.
            if (fragment.customView == null)
                return;
            fragment.webView.setVisibility(View.VISIBLE);
            fragment.customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            fragment.customView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            fragment.customViewContainer.removeView(fragment.customView);
            fragment.customViewCallback.onCustomViewHidden();

            // Cleared last so hasCustomView reports false and the next onShowCustomView is
            // accepted.
            fragment.customView = null;
        }


        /*
        * select File chooser
        */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(
                WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this client will answer through filePath.
            boolean response = true;
            if (fragment.fileUploadCallback != null) {
                // Any older pending callback is answered with null first, since the WebView waits
                // on each callback it hands out.
                fragment.fileUploadCallback.onReceiveValue(null);
                fragment.fileUploadCallback = null;
            }

            fragment.fileUploadCallback = filePath;

            Intent intent = fileChooserParams.createIntent();
            try {
                // Started from the fragment so the result reaches
                // WebViewFragment.onActivityResult, which matches request code 100.
                fragment.startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                // On failure the callback is dropped and false returned, so the WebView treats the
                // chooser as not shown.
                fragment.fileUploadCallback = null;
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                response = false;
            }
            return response;
        }



    }
