/*
 * Links the WebView in WebViewFragment to the fragment's state. A page start scrolls the
 * surrounding scroll view to the top, a load error sets hasError and shows the error layout, and a
 * clean finish after a retry schedules the error layout to be hidden. shouldOverrideUrlLoading
 * routes links. Login and logout URLs clear the session and switch fragments. News and password
 * URLs switch to their own fragments. http(s) links on the configured server host or three fixed
 * domains stay in the WebView. mailto links open a send intent, and anything else goes to an
 * outside app.
 */
package com.zenvovel.iceracket;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
        final WebViewFragment fragment;

        PageWebViewClient(WebViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(WebViewFragment.class.getSimpleName(), url);
            // The WebView sits inside a NestedScrollView, so without this a new page would open at
            // the previous page's scroll offset.
            fragment.scrollView.scrollTo(0, 0);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // reloadPending is set only by the retry button. If the retried load fails,
            // onReceivedError sets hasError first, so the reveal is skipped and the error layout
            // stays.
            if (!fragment.hasError && fragment.reloadPending) {
                fragment.scheduleErrorReveal();
                // Cleared so later ordinary page loads do not schedule the reveal.
                fragment.reloadPending = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
            // hasError is what lets the retry button in WebViewFragment act.
            fragment.hasError = true;
            fragment.showError();
            super.onReceivedError(view, errCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "overrideURL");
            // Returning false lets the WebView load the URL itself; true means this method has
            // handled it.
            boolean override = false;
            if (url != null) {
                Log.d("clubportal", "url:" + url);
                if (url.indexOf("customer/logout") > 0 || url.indexOf("customer/login") > 0) {
                    MyApp.getInstance().clearSession();
                    ((MainActivity) fragment.getActivity()).showFragment(5);
                    override = true;
                } else if (url.toLowerCase().contains("customernews")) {
                    ((MainActivity) fragment.getActivity()).showFragment(1);
                    override = true;
                } else if (url.toLowerCase().contains("customerzone/password")) {
                    ((MainActivity) fragment.getActivity()).showFragment(6);
                    override = true;
                } else if (url.startsWith("http") && isOwnHost(view, Uri.parse(url).getHost())) {
                    // Own hosts are loaded inside the WebView
                } else if (url.startsWith("mailto:")) {
                    url = url.replaceFirst("mailto:", "").trim();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{url});
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("clubportal", "No app sends mail to " + url);
                    }
                    // Returns true even when no mail app exists, so the WebView never tries to
                    // load the mailto URL itself.
                    override = true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // With no app for the link, it does nothing.
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("clubportal", "No app opens " + url);
                    }
                    // As with mail, the link counts as handled whether or not an app opened it.
                    override = true;
                }

            }
            return override;
        }

        /**
         * A null host, as Uri.parse gives for a URL it cannot split, never counts as own.
         */
        private boolean isOwnHost(WebView view, String host) {
            if (host == null) {
                return false;
            }
            // The host comes from the same SERVIDOR_URL string used for menu and home URLs; if
            // that string has no host, only the fixed domains count.
            String serverHost = Uri.parse(view.getContext().getResources().getString(R.string.SERVIDOR_URL)).getHost();
            return (serverHost != null && isSameOrSubdomain(host, serverHost))
                    || isSameOrSubdomain(host, "clubportal.example")
                    || isSameOrSubdomain(host, "bookingsuite.example")
                    || isSameOrSubdomain(host, "courtbooking.example");
        }

        private boolean isSameOrSubdomain(String host, String domain) {
            String h = host.toLowerCase();
            String d = domain.toLowerCase();
            // Matching on "." plus the domain makes "club.example.org" match "example.org" while
            // "myexample.org" does not.
            return h.equals(d) || h.endsWith("." + d);
        }

    }
