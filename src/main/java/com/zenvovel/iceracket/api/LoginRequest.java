/*
 * Describes the login call. setCredentials stores the login and password, getUrl points at the
 * NewSession endpoint, and getParams builds the form fields. setCredentials must run first,
 * because getParams reads the login.
 */
package com.zenvovel.iceracket.api;

import android.content.res.Resources;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest {
    private String login;
    private String password;

    public void setCredentials(String login, String password){
        this.login = login;
        this.password = password;
    }

    public String getUrl(){
        Resources resources = MyApp.getInstance().getApplicationContext().getResources();
        return resources.getString(R.string.SERVIDOR_URL)
                        + "/api/NewSession";
    }

    // Posted as a form, so the password stays out of the address and its logs
    public int getMethod(){
        return Request.Method.POST;
    }

    public Map<String, String> getParams(){
        String tipo;
        if(login.contains("@")){
            tipo = "email";
        }else{
            tipo ="phone";
        }

        Map<String, String> params = new HashMap<>();
        params.put(tipo, this.login);
        params.put("plainTextPassword", this.password);
        params.put("apiKey", MyApp.getInstance().getApplicationContext().getResources().getString(R.string.API_KEY));
        return params;
    }
}
