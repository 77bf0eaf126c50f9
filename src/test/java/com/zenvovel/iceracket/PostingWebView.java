package com.zenvovel.iceracket;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WebView keeps no trace of postUrl and has no canGoBackOrForward: this one records
 * the pages posted to and walks its history, as a WebView would (set in robolectric.properties).
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    final List<String> posted = new ArrayList<>();
    String postedUrl, postedData;

    @Implementation
    protected void postUrl(String url, byte[] data) {
        posted.add(url);
        postedUrl = url;
        // The bytes are decoded with the platform default charset.
        postedData = new String(data);
        // A post also adds a history entry, so canGoBack becomes true after a second page.
        pushEntryToHistory(url);
    }

    @Implementation
    protected boolean canGoBackOrForward(int steps) {
        // Only a single step back is answered. Any other step count is reported as impossible.
        return steps == -1 && canGoBack();
    }
}
