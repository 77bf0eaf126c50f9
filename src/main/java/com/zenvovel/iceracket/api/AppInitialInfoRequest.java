/*
 * Builds the address for fetching the app's initial info. It is the server base url plus a query
 * carrying the device language code, such as "en", and the API key.
 */
package com.zenvovel.iceracket.api;

import android.content.res.Resources;

import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;

import java.util.Locale;
import java.util.Map;

public class AppInitialInfoRequest {
    public String getUrl(){
        Resources resources = MyApp.getInstance().getApplicationContext().getResources();
        return resources.getString(R.string.SERVIDOR_URL)
                + "/api/GetAppInitialInfo?culture=" + Locale.getDefault().getLanguage() + "&apikey=" + resources.getString(R.string.API_KEY);
    }

    public Map<String, String> getParams(){
        // Returns null because every input travels in the query string built by getUrl.
        return null;
    }

}
