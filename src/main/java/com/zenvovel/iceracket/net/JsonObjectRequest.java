/*
 * Wraps a Volley request that decodes the reply body into a JSONObject and passes it to one
 * listener; errors go to the error listener given to Volley. Both constructors turn off response
 * caching and use a single attempt with a long timeout.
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

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        deliverJson(jsonObject);
    }

    public JsonObjectRequest(String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = responseListener;
        this.params = params;
        setShouldCache(false);
        // 30 * 6000 gives a timeout of 180000 ms. 0 retries means only one attempt, so the backoff
        // multiplier of 1.0 is never used.
        setRetryPolicy(new DefaultRetryPolicy(30 * 6000, 0, 1.0f));
    }

    public JsonObjectRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(30 * 6000, 0, 1.0f));
    }

    /**
     * Volley turns these into the form body for methods that send one.
     */
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header. A body that is not valid JSON
            // becomes a ParseError, which goes to the error listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    protected void deliverJson(JSONObject response) {
        listener.onResponse(response);
    }
}
