/*
 * Describes the POST that checks a validation code for the current customer. setCode stores the
 * code, and getParams sends it with the user id read from ConfigStorage at that moment. The body
 * holds only these two fields.
 */
package com.zenvovel.iceracket.api;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;
import com.zenvovel.iceracket.storage.ConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class ValidateCodeRequest {
    private String code;

    public void setCode(String code){
        this.code = code;
    }

    public String getUrl(){
        return MyApp.getInstance().getApplicationContext().getResources().getString(R.string.SERVIDOR_URL)
                + "/api/validatecustomer";
    }

    public int getMethod(){
        return Request.Method.POST;
    }

    public Map<String, String> getParams(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("idcustomer", ConfigStorage.getUserId());
        params.put("code", this.code);

        return params;
    }
}
