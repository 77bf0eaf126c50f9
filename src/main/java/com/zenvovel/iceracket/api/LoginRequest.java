package com.zenvovel.iceracket.api;

import android.content.res.Resources;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class LoginRequest {
    private String login;
    private String password;

    public void setCredentials(String login, String password){
        this.login = login;
        this.password = password;
    }

    public String getUrl(){
        String tipo;
        if(login.contains("@")){
            tipo = "email";
        }else{
            tipo ="phone";
        }

        Resources resources = MyApp.getInstance().getApplicationContext().getResources();
        String REQUEST_URL = resources.getString(R.string.SERVIDOR_URL)
                        + "/api/NewSession?" + tipo + "=" + encode(this.login) + "&plainTextPassword=" + encode(this.password)
                        + "&apiKey=" + resources.getString(R.string.API_KEY);
        return REQUEST_URL;
    }

    // Encodes a query parameter value so characters like '&' or '+' survive
    private static String encode(String value){
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public int getMethod(){
        return Request.Method.GET;
    }

    public Map<String, String> getParams(){
        return null;
    }
}
