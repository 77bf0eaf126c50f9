/*
 * Describes the call that registers a push token with the server. setEnabled or setDisabled fills
 * in the stored email, the token and an "enable" flag of "true" or "false". getParams then posts
 * these with the API key to newdeviceid. One of the two setters must be called before getParams,
 * or the three fields stay null.
 */
package com.zenvovel.iceracket.api;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;
import com.zenvovel.iceracket.storage.ConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class NewDeviceIdRequest {
    private String email;
    private String deviceId;
    private String enable;

    public void setDisabled(String registrationId){
        // The email is read from ConfigStorage when the setter runs, not when the params are
        // built.
        this.email = ConfigStorage.getEmail();
        this.deviceId = registrationId;
        this.enable = "false";
    }

    public void setEnabled(String registrationId){
        this.email = ConfigStorage.getEmail();
        this.deviceId = registrationId;
        this.enable = "true";
    }

    public String getUrl(){
        return MyApp.getInstance().getApplicationContext().getResources().getString(R.string.SERVIDOR_URL)
                + "/api/newdeviceid";
    }

    public int getMethod(){
        return Request.Method.POST;
    }

    public Map<String, String> getParams(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", this.email);
        params.put("deviceid", this.deviceId);
        params.put("enable", this.enable);
        params.put("apiKey", MyApp.getInstance().getApplicationContext().getResources().getString(R.string.API_KEY));

        return params;
    }
}
