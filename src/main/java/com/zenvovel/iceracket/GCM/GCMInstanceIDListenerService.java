package com.zenvovel.iceracket.GCM;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * This class is used to restart generation of a new token
 * by {@link GCMRegistrationIntentService} service
 * in InstanceID Service case
 * */
public class GCMInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Update the token when necessary.
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }
}
