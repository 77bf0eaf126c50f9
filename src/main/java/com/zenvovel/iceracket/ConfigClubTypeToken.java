package com.zenvovel.iceracket;

import com.google.gson.reflect.TypeToken;
import com.zenvovel.iceracket.model.ConfigClub;

// Type token para gson para deserializar la configuración del club
class ConfigClubTypeToken extends TypeToken<ConfigClub> {
    final SplashActivity activity;

    ConfigClubTypeToken(SplashActivity activity) {
        this.activity = activity;
    }
}
