/*
 * Describes the call that sets the current customer's password. setPassword stores the new value,
 * and getParams posts it as "plainTextPassword" together with the user id from ConfigStorage and
 * the API key.
 */
package com.zenvovel.iceracket.api;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;
import com.zenvovel.iceracket.storage.ConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordRequest {
    private String password;

    public void setPassword(String password){
        this.password = password;
    }

    public String getUrl(){
        return MyApp.getInstance().getApplicationContext().getResources().getString(R.string.SERVIDOR_URL)
                + "/api/setcustomerpassword";
    }

    public int getMethod(){
        return Request.Method.POST;
    }

    public Map<String, String> getParams(){
        Map<String, String> params = new HashMap<>();
        // The id is read when the params are built, so it reflects whichever customer is stored at
        // that moment.
        params.put("idcustomer", ConfigStorage.getUserId());
        params.put("plainTextPassword", this.password);
        params.put("apiKey", MyApp.getInstance().getApplicationContext().getResources().getString(R.string.API_KEY));

        return params;
    }
}
