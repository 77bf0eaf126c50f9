/*
 * Main screen built on the base activity: it sets the activity_main layout after the base
 * onCreate, checks Google Play services on every resume, and lets the web view use back presses
 * for its own history first.
 */
package com.zenvovel.iceracket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class MainActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
    }

    public boolean checkPlayServices() {
        boolean enableFeatures = true;
        // Check if the GMS core services are installed
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // A user-resolvable problem shows the library's dialog with request code 9002; any other
        // problem ends the activity. The method returns false in both cases.
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, status, 9002).show();
            } else {
                Log.i("TAG_NAVEGA", "This device is not supported.");
                finish();
            }
            enableFeatures = false;
        }
        return enableFeatures;
    }


    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("TAG_NAVEGA");
        if (frag != null && frag instanceof WebViewFragment) {
            // goBack returning false means the web view has no history left, so base handling
            // runs, closing the drawer first if it is open.
            if (!((WebViewFragment) frag).goBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
