/*
 * Starts the fetch of the club configuration. The background step builds the request URL and
 * parameters and attaches response and error listeners that share this task's Gson and ConfigClub
 * Type. It then puts the request on the application's Volley queue and returns before any reply
 * arrives.
 */
package com.zenvovel.iceracket.config;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.api.AppInitialInfoRequest;
import com.zenvovel.iceracket.net.JsonObjectRequest;

import java.lang.reflect.Type;

public class RequestConfigTask extends AsyncTask<Void, Void, Void> {
    public RequestConfigTask() {
        this.gson = new Gson();
        // The TypeToken subclass captures ConfigClub as a Type once, for the response listener to
        // use.
        configType = new ConfigClubTypeToken(this).getType();
    }

    private final String tag = "RequestConfigTask";
    final Gson gson;
    final Type configType;


    @Override
    protected Void doInBackground(Void... params) {
        ConfigResponseListener respCfg = new ConfigResponseListener(this);
        ConfigErrorListener error = new ConfigErrorListener(this);
        AppInitialInfoRequest request = new AppInitialInfoRequest();
        Log.d(tag, request.getUrl());
        JsonObjectRequest req = new JsonObjectRequest(request.getUrl(), request.getParams(), respCfg, error);
        MyApp.getInstance().addToRequestQueue(req);
        return null;
    }
}
