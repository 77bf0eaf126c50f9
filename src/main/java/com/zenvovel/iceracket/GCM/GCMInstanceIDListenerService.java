package com.zenvovel.iceracket.GCM;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.zenvovel.iceracket.storage.ConfigStorage;

/**
 * This class is used to restart generation of a new token
 * by {@link GCMRegistrationIntentService} service
 * in InstanceID Service case
 * */
public class GCMInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // The stored token is no longer valid, so the service fetches a new one and sends it.
        ConfigStorage.setRegistrationId("");
        // The registration service runs the token fetch and the upload on its own worker thread,
        // so this callback returns at once.
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }
}
