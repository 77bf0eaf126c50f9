/*
 * Decides at startup whether a club configuration is already stored. If ConfigStorage returns one,
 * a RequestConfigTask refreshes it in the background and MainActivity opens at once with it.
 * Otherwise the configuration is requested from the server, and ConfigResponseListener and
 * ConfigErrorListener receive this activity to act on the result. An optional "url" extra is
 * passed on to MainActivity.
 */
package com.zenvovel.iceracket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.zenvovel.iceracket.api.AppInitialInfoRequest;
import com.zenvovel.iceracket.config.RequestConfigTask;
import com.zenvovel.iceracket.model.ConfigClub;
import com.zenvovel.iceracket.net.JsonObjectRequest;
import com.zenvovel.iceracket.storage.ConfigStorage;
import com.zenvovel.iceracket.storage.NetworkUtils;

import java.lang.reflect.Type;

public class SplashActivity extends Activity {

    private String url;
    ConfigClub config;

    private final String TAG = "SplashActivity";
    // Json Parser
    final com.google.gson.Gson gson = new com.google.gson.Gson();
    final Type configType = new ConfigClubTypeToken(this).getType();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        url = getIntent().getStringExtra("url"); // se puede pasar por extras la url
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Leer configuracion del club guardada
        config = ConfigStorage.readConfig();
        if(config != null){
            // Si existe configuracion, se actualiza en segundo plano
            RequestConfigTask task = new RequestConfigTask();
            task.execute();

            // y se abre la actividad principal
            openMainActivity();
        } else {
            // Si no existe la configuracion, pedir la configuracion
            startLoading();
        }

    }

    /* Solicitar peticiones al servidor */
    final void startLoading() {
        // When offline, no request is sent. The dialog cannot be cancelled, so its button is the
        // only way out of it.
        if(!NetworkUtils.isOnline(this)){
            // Sin conexion, mostrar Dialogo de reintentar
            showNoConnectionDialog();
        } else {
            // Peticion configuracion del club
            ConfigResponseListener configSuccessListener = new ConfigResponseListener(this);
            ConfigErrorListener configErrorListener = new ConfigErrorListener(this);
            AppInitialInfoRequest configRequest = new AppInitialInfoRequest();
            Log.d(TAG, configRequest.getUrl());
            // Uses the app's own JsonObjectRequest with the URL and params from
            // AppInitialInfoRequest, tagged with TAG so it can be cancelled by that name.
            JsonObjectRequest jsRequest = new JsonObjectRequest(configRequest.getUrl(), configRequest.getParams(),
                    configSuccessListener, configErrorListener);
            MyApp.getInstance().addToRequestQueue(jsRequest, TAG);
        }
    }

    final void showNoConnectionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(getString(R.string.msg_no_conexion));
        builder.setPositiveButton(R.string.reload, new SplashRetryClickListener(this));
        builder.setCancelable(false);
        builder.show();

    }

    final void showErrorDialog(String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(error);
        // Unlike the no-connection dialog, this button uses SplashExitClickListener.
        builder.setPositiveButton(R.string.reload, new SplashExitClickListener(this));
        builder.setCancelable(false);
        builder.show();

    }

    /* Abrir actividad principal */
    final void openMainActivity() {
        // Publishes the config to MyApp before MainActivity starts, and finish keeps the splash
        // out of the back stack.
        MyApp.getInstance().setClubConfig(config);
        Intent main = new Intent().setClass(SplashActivity.this, MainActivity.class);
        if (url != null) {
            main.putExtra("url", url);
        }
        startActivity(main);
        finish();
    }

}
