/*
 * Wraps a Volley request that hands the raw decoded reply body to one listener. It is set up like
 * JsonObjectRequest: no response cache, one attempt and a timeout of 180000 ms.
 */
package com.zenvovel.iceracket.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest extends Request<String> {
    private Response.Listener<String> listener;
    private Map<String, String> params;

    @Override
    protected void deliverResponse(String response) {
        deliverString(response);
    }

    public StringRequest(int method, String url, Map<String, String> params, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
        setShouldCache(false);
        // DefaultRetryPolicy takes the timeout in ms, the maximum number of retries and the
        // backoff multiplier: here 30 * 6000 ms with no retries.
        setRetryPolicy(new DefaultRetryPolicy(30 * 6000, 0, 1.0f));
    }

    /**
     * Volley uses these as form fields for requests that have a body.
     */
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header. The content is not
            // checked, so any body succeeds unless its charset is unsupported, which gives a
            // ParseError.
            String rawresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return com.android.volley.Response.success(rawresponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    protected void deliverString(String response) {
        listener.onResponse(response);
    }
}
