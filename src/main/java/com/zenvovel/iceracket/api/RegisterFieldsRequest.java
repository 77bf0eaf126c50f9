/*
 * Builds a GET request for the list of registration fields. The API key goes in the query string,
 * since the class supplies no body params.
 */
package com.zenvovel.iceracket.api;

import android.content.res.Resources;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;

public class RegisterFieldsRequest {
    public String getUrl(){
        Resources resources = MyApp.getInstance().getApplicationContext().getResources();
        return resources.getString(R.string.SERVIDOR_URL)
                + "/api/GetRegisterFields?apikey=" + resources.getString(R.string.API_KEY);
    }

    public int getMethod(){
        return Request.Method.GET;
    }
}
