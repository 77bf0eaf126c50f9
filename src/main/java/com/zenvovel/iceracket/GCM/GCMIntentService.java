/*
 * Receives push messages from Google Cloud Messaging and turns each one into a system
 * notification. onMessageReceived reads the "text" and "url" entries from the message and passes
 * them to showNotification. showNotification builds a notification that opens SplashActivity with
 * the url as an extra, taking its sound and vibration settings from the default shared
 * preferences. Every notification is posted under the same id, so a new message replaces the one
 * still on screen.
 */
package com.zenvovel.iceracket.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.zenvovel.iceracket.R;
import com.zenvovel.iceracket.SplashActivity;

/**
 * This class is used to receive push notifications
 * by Google Cloud messaging
 * */
public class GCMIntentService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Bundle.getString returns null when the message lacks the key, and both values are passed
        // on as they are.
        String text = data.getString("text");
        String url = data.getString("url");

        Log.i("GCMIntentService", "Received: " + data.toString());
        Log.i("from: ", from);

        showNotification(text, url);
    }

    /**
     * Builds and posts the notification in one of two branches, chosen by whether both the stored
     * "Email" and "Password" are non-empty. The branches differ only in that the second one gives
     * the intent a fresh action.
     */
    private void showNotification(String text, String url){
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        NotificationCompat.Builder mBuilder;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String email = settings.getString("Email", "");
        String password = settings.getString("Password", "");

        if(email.equals("") || password.equals("")) {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("url", url);
            // With request code 0 and no action, this PendingIntent matches any earlier one built
            // the same way, and FLAG_UPDATE_CURRENT replaces its "url" extra with this message's
            // url.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(text)
                    .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher))
                            .getBitmap())
                    .setAutoCancel(true)
                    .setContentText(text);
            // The ringtone preference holds a URI string; when it is unset, the system's default
            // notification sound URI is used.
            mBuilder.setSound(Uri.parse(settings.getString("notifications_new_message_ringtone",
                    Settings.System.DEFAULT_NOTIFICATION_URI.toString())));
            // Vibration stays on unless the preference has been stored as false.
            if (settings.getBoolean("notifications_new_message_vibrate", true)) {
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
            mBuilder.setContentIntent(pendingIntent);
        }else{
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("url", url);
            // A unique action keeps each notification's PendingIntent distinct
            intent.setAction(String.valueOf(System.currentTimeMillis()));

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(text)
                    .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher))
                            .getBitmap())
                    .setAutoCancel(true)
                    .setContentText(text);
            mBuilder.setSound(Uri.parse(settings.getString("notifications_new_message_ringtone",
                    Settings.System.DEFAULT_NOTIFICATION_URI.toString())));
            if (settings.getBoolean("notifications_new_message_vibrate", true)) {
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
            mBuilder.setContentIntent(pendingIntent);
        }
        // Because the id is fixed at 1010, each call replaces the previously posted notification
        // instead of adding another.
        mNotificationManager.notify(1010, mBuilder.build());
    }
}
