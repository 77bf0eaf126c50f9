/*
 * Hosts the club portal in a WebView. On creation it shows fragment 5 when no email is stored,
 * otherwise it starts the GCM registration service. Once the view exists, it posts the stored
 * email and password with fixed app parameters to the home URL. PageWebViewClient,
 * WebViewChromeClient and TimeoutHandler read and set its views, hasError, reloadPending,
 * customView and upload callbacks directly. The error layout replaces the web content on a load
 * error; the retry button reloads the home URL, and after a clean finish TimeoutHandler swaps the
 * layouts back. loadUrl loads at once, or keeps the URL in pendingUrl for the next loadHomeUrl.
 */
package com.zenvovel.iceracket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvovel.iceracket.GCM.GCMRegistrationIntentService;
import com.zenvovel.iceracket.storage.ConfigStorage;

import java.lang.reflect.InvocationTargetException;

public class WebViewFragment extends Fragment implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;

    private String serverUrl;

    View customView;
    FrameLayout customViewContainer;
    NestedScrollView scrollView;
    FrameLayout webViewLayout;
    RelativeLayout errorLayout;
    protected View rootView;
    private Handler handler = null;
    /**
     * Set by PageWebViewClient on a load error and cleared by the retry click; the retry button
     * does nothing while it is false.
     */
    boolean hasError = false;
    /**
     * Marks the current load as a retry, so only that load's clean finish schedules the error
     * layout to be hidden.
     */
    boolean reloadPending = false;

    /**
     * The Lollipop-and-later chooser callback, set by WebViewChromeClient and answered once in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> fileUploadCallback;
    WebChromeClient.CustomViewCallback customViewCallback;

    private ValueCallback<Uri> uploadCallback;
    /**
     * "" means nothing is pending; loadHomeUrl uses a non-empty value once and then clears it.
     */
    private String pendingUrl = "";

    private WebViewChromeClient chromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored email it shows fragment 5 and does not start the registration service.
        if (TextUtils.equals("", ConfigStorage.getEmail())) {
            ((MainActivity) getActivity()).showFragment(5);
        } else {
            // The registration service starts only when checkPlayServices returns true.
            if (((MainActivity) getActivity()).checkPlayServices()) {
                Intent intent = new Intent(getActivity(), GCMRegistrationIntentService.class);
                getActivity().startService(intent);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so a return from the back stack
        // reuses the same WebView and page; it must be detached from its old parent first because
        // a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.app_name));

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollEntero);

        webView = (WebView) rootView.findViewById(R.id.webview_webview);
        customViewContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        webViewLayout = (FrameLayout) rootView.findViewById(R.id.layoutWebview);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.layoutError);
        // Created here on the UI thread, so TimeoutHandler's view changes run on that thread.
        handler = createTimeoutHandler();
        progressBar = (ProgressBar) rootView.findViewById(R.id.pBar);

        progressBar.setBackgroundColor(MyApp.getInstance().getClubColor());
        Drawable progressDrawable = progressBar.getProgressDrawable();
        // SRC_IN tints the drawable's drawn pixels with the colour while keeping its shape.
        progressDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.personal), PorterDuff.Mode.SRC_IN);

        Button retryButton = (Button) rootView.findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(this);

        setupWebView();


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!TextUtils.equals("", ConfigStorage.getEmail())) {
            // Loads only when an email is stored, the same condition as in onCreate.
            loadHomeUrl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On older versions the method is looked up and invoked by reflection, and any failure is
        // only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        } else {
            try {
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // A full-screen custom view is removed on stop, so the WebView is visible again when the
        // fragment returns.
        if (hasCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    /**
     * False means the WebView had no earlier page, leaving the back press to the caller.
     */
    public boolean goBack() {
        boolean goneBack = false;
        if (webView.canGoBackOrForward(-1)) {
            webView.goBack();
            goneBack = true;
        }
        return goneBack;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the back/forward list saved by onSaveInstanceState; on first creation the
        // bundle is null and nothing is restored.
        restoreWebState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }


    private void restoreWebState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }

    }


    public boolean hasCustomView() {
        return customView != null;
    }

    public void hideCustomView() {
        // Delegates to the chrome client so the custom-view teardown lives in one place.
        chromeClient.onHideCustomView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        // Both clients get this fragment, and their callbacks read and update its fields directly.
        webView.setWebViewClient(new PageWebViewClient(this));
        chromeClient = new WebViewChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSaveFormData(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onClick(View v) {
        // Acts only on the retry button and only after an error; reloadPending is set before
        // loading, so this load's finish callback sees it.
        if (v.getId() == R.id.btnRetry && hasError) {
            reloadPending = true;
            loadHomeUrl();
            // loadHomeUrl only starts the load, so an error from the new load arrives later and
            // sets hasError again.
            hasError = false;
        }

    }

    /*
     * Sets up the error view to be displayed.
     */
    final void showError() {
        // Only visibility changes; the WebView keeps its page behind the error layout.
        webViewLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /*
    * After a successful retry, hides the error view again and shows
    * the web content after a short delay.
    */
    final void scheduleErrorReveal() {
        // TimeoutHandler does not read the message code 10000; only the 200 ms delay matters.
        handler.sendEmptyMessageDelayed(10000, 200);
    }

    private final Handler createTimeoutHandler() {
        return new TimeoutHandler(this);
    }

    public void loadHomeUrl() {
        // Clearing history means Back after a home load does not return to pages from before it.
        webView.clearHistory();
        if (TextUtils.equals(pendingUrl, "")) {

            // Form body for the POST: app flags plus the stored email and password, each
            // percent-encoded so "&" or "=" in them cannot split fields; for example the password
            // "a&b" is sent as "a%26b".
            String token = "isapp=true" +
                    "&ostype=and" +
                    "&ver=3.4.1" +
                    "&email=" + Uri.encode(ConfigStorage.getEmail()) +
                    "&password=" + Uri.encode(ConfigStorage.getPassword());

            // A URL supplied by the activity takes priority over the default index path and is
            // cleared after use, so the next home load falls back to the default.
            serverUrl = ((MainActivity) getActivity()).getUrl();
            if (serverUrl == null || TextUtils.equals(serverUrl, "")) {
                // The token is sent as the POST body; Uri.encode leaves it pure ASCII, so the
                // default charset of getBytes does not change the bytes.
                webView.postUrl(getResources().getString(R.string.SERVIDOR_URL) + MyApp.getInstance().indexPath, token.getBytes());
            } else {
                webView.postUrl(serverUrl, token.getBytes());
                ((MainActivity) getActivity()).clearUrl();
            }

        } else {
            // A pending URL is loaded by GET, without the credential body, and cleared so it is
            // used only once.
            webView.loadUrl(pendingUrl);
            pendingUrl = "";
        }
    }

    /**
     * Nothing here resets webView, so after the first onCreateView every call loads directly and
     * pendingUrl is no longer set.
     */
    public void loadUrl(String url) {
        //если страничка загружена, то загружаем ссылку сразу
        if (webView != null) {
            webView.loadUrl(url);
        }
        //если страничка еще не создана, то сохраняем ссылку до открытия странички
        else {
            pendingUrl = url;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Lollipop and later only request code 100 is handled; parseResult gives the chosen
        // Uris, or null when cancelled, and the callback is cleared so it is answered once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100 && this.fileUploadCallback != null) {
                this.fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                this.fileUploadCallback = null;
            }
        } else if (requestCode == 1) {
            if (uploadCallback != null) {
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        } else {
            // Before Lollipop, any request code other than 1 ends with the failure toast.
            Toast.makeText(getActivity().getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

}
