/*
 * Keeps user session values in the app's default SharedPreferences, and the club configuration in
 * a private file named "configuracion" written with Java serialization. The setters use apply(),
 * which updates memory at once and writes to disk later. clear resets the session keys but leaves
 * the configuration file as it is.
 */
package com.zenvovel.iceracket.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvovel.iceracket.MyApp;
import com.zenvovel.iceracket.model.ConfigClub;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConfigStorage {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance().getApplicationContext());
    }

    public static String getEmail() {
        return prefs().getString("Email", "");
    }

    public static String getPassword() {
        return prefs().getString("Password", "");
    }

    public static String getUserId() {
        return prefs().getString("IdUsuario", "");
    }

    public static String getRegistrationId() {
        return prefs().getString("registration_id", "");
    }

    /**
     * Returns null when the file is missing or unreadable, or when it cannot be deserialized into
     * the current ConfigClub; callers must handle null.
     */
    public static ConfigClub readConfig() {
        ConfigClub config = null;
        try (FileInputStream fis = MyApp.getInstance().getApplicationContext().openFileInput("configuracion");
             ObjectInputStream is = new ObjectInputStream(fis)) {
            config = (ConfigClub) is.readObject();
        } catch (Exception e) {
            // Every failure is only printed, so the caller sees nothing but a null result.
            e.printStackTrace();
        }
        return config;
    }

    public static void setEmail(String email) {
        prefs().edit().putString("Email", email).apply();
    }

    public static void setPassword(String password) {
        prefs().edit().putString("Password", password).apply();
    }

    public static void setValid(String valid) {
        prefs().edit().putString("valido", valid).apply();
    }

    public static void setUserId(String userId) {
        prefs().edit().putString("IdUsuario", userId).apply();
    }

    public static void setRegistrationId(String registrationId) {
        prefs().edit().putString("registration_id", registrationId).apply();
    }

    public static void setName(String name) {
        prefs().edit().putString("name", name).apply();
    }

    /**
     * Stored as a primitive boolean, so passing null throws when the value is unboxed.
     */
    public static void setNotificationsEnabled(Boolean enabled) {
        prefs().edit().putBoolean("notificaciones", enabled).apply();
    }
    /**
     * Session strings are set to empty rather than removed, so the getters return "" either way;
     * notifications go back to enabled.
     */
    public static void clear(){

        setRegistrationId("");
        setUserId("");
        setEmail("");
        setPassword("");
        setValid("");
        setName("");
        setNotificationsEnabled(true);
    }

    /**
     * Overwrites the whole file each time. IO errors go up to the caller, unlike in readConfig.
     */
    public static void saveConfig(ConfigClub config) throws IOException {
        try (FileOutputStream fos = MyApp.getInstance().getApplicationContext().openFileOutput("configuracion", Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(config);
        }
    }
}
