/*
 * Describes a GET call that switches notifications off or back on for the current customer.
 * setOptOut or setUndoOptOut picks the path segment and reads the user id, and getUrl puts both
 * into the path, for example base + "/bookings/customer/optoutnotifications/42".
 */
package com.zenvovel.iceracket.api;

import com.android.volley.Request;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;
import com.zenvovel.iceracket.storage.ConfigStorage;

import java.util.Map;

public class OptOutRequest {
    private String customerId;
    private String optType;

    public void setUndoOptOut(){
        this.customerId = ConfigStorage.getUserId();
        this.optType = "undooptoutnotifications";
    }

    public void setOptOut(){
        this.customerId = ConfigStorage.getUserId();
        this.optType = "optoutnotifications";
    }

    /**
     * A setter must run first; otherwise string concatenation writes both path segments as "null".
     */
    public String getUrl(){
        return MyApp.getInstance().getApplicationContext().getResources().getString(R.string.SERVIDOR_URL)
                + "/bookings/customer/" + this.optType
                + "/" + this.customerId;
    }

    public int getMethod(){
        return Request.Method.GET;
    }

    public Map<String, String> getParams(){
        return null;
    }
}
