package com.zenvovel.iceracket.GCM;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.R;
import com.zenvovel.iceracket.api.NewDeviceIdRequest;
import com.zenvovel.iceracket.net.JsonObjectRequest;

import java.io.IOException;

/**
 * This class registers this device to Google Cloud Messaging.
 *
 * The Token generated is then required by the app server to send
 * push messages to the app
 * */
public class GCMRegistrationIntentService extends IntentService {
    // abbreviated tag name
    private static final String TAG = "GCMRegIntentService";

    /**
     * Set at the start of each onHandleIntent. The listeners read it and the preferences later,
     * when the request completes.
     */
    Context context;

    SharedPreferences preferences;

    /**
     * Public so the response listener can store the token it sent once the server accepts it.
     */
    public String registrationToken;

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Must be assigned before getStoredToken, which reads preferences through it.
        context = this;

        registrationToken = getStoredToken();
        Log.i(TAG, "Stored Registration Token: " + registrationToken);

        // Empty means no stored token, or a token saved under another app version. Only then is a
        // new token fetched and sent.
        if (registrationToken.equals("")) {
            try {
                InstanceID instanceID = InstanceID.getInstance(context);
                // Blocking network call. It is allowed here because IntentService runs this off
                // the main thread.
                registrationToken = instanceID.getToken(getString(R.string.sender_id), "GCM", null);

                // Print the Token to Android Studio Debug window for testing.
                Log.i(TAG, "GCM Registration Token: " + registrationToken);

                // passing the token to your server application using HTTP POST
                sendRegistrationToServer();

            } catch (IOException e) {
                // Nothing is stored on failure, so a later start of this service tries again.
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    /*
    Get existing GCM registration token from the shared preferences,
    if the token exists and app is not upgraded then it return the stored token
    else it return an empty string which indicate the new token should be generated and use
    */
    public String getStoredToken() {
        // Access the Shared Preferences object for getting stored
        // registration token object and application version
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String token = preferences.getString("registration_id", "");

        // check whether token is blank
        if (TextUtils.equals(token, "")) {
            return "";
        } else {
            // token is not blank so check for application version
            int registeredVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = getAppVersion();
            if (registeredVersion != currentVersion) {
                return "";
            }
        }
        return token;
    }

    /*
    Reads the application version code from the package info.
    */
    final int getAppVersion() {
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /*
    Pass the generate GCM token to your server application for saving it to the server
    associated with user identification for sending notification to the specific user
    when ever your app required
    */
    private void sendRegistrationToServer() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to enabled when the preference was never set. The token is sent either way, and
        // only the enable flag changes.
        Boolean pushNotifications = preferences.getBoolean("notificaciones", true);

        NewDeviceIdRequest newDeviceIdRequest = new NewDeviceIdRequest();
        if(pushNotifications) {
            newDeviceIdRequest.setEnabled(registrationToken);
        }else{
            newDeviceIdRequest.setDisabled(registrationToken);
        }

        JsonObjectRequest jsonObjectRequestDeviceId = new JsonObjectRequest(newDeviceIdRequest.getMethod(), newDeviceIdRequest.getUrl(), newDeviceIdRequest.getParams(),
                new TokenResponseListener(this), new TokenErrorListener(this));

        // The request completes asynchronously. The token is saved only in TokenResponseListener,
        // after an answer without an error.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequestDeviceId);
    }
}
