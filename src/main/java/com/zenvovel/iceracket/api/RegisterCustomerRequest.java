/*
 * Collects the fields for creating a customer account. setCustomer starts a fresh map holding the
 * four personal fields, the platform code and the API key. putField then adds or overwrites extra
 * fields in that map, and getParams returns the same map.
 */
package com.zenvovel.iceracket.api;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterCustomerRequest {
    private Map<String, String> params;

    public void setCustomer(String name, String lastname, String phone, String email){
        // Each call creates a new map, which discards any fields added earlier through putField,
        // so extra fields must be put after setCustomer.
        params = new HashMap<String, String>();
        params.put("name", name);
        params.put("lastname", lastname);
        params.put("phone", phone);
        params.put("email", email);

        params.put("platformCode", "android");

        params.put("apiKey", MyApp.getInstance().getApplicationContext().getResources().getString(R.string.API_KEY));
    }

    /**
     * params stays null until setCustomer runs, so this call must come after it.
     */
    public void putField(String field, String value){
        params.put(field, value);
    }

    public String getUrl(){
        return MyApp.getInstance().getApplicationContext().getResources().getString(R.string.SERVIDOR_URL)
                + "/api/registerCustomer";
    }

    public int getMethod(){
        return Request.Method.POST;
    }

    public Map<String, String> getParams(){
        return params;
    }
}
