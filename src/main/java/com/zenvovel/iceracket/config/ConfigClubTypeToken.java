/*
 * Subclasses Gson's TypeToken so RequestConfigTask can get the runtime Type of ConfigClub for
 * deserializing.
 */
package com.zenvovel.iceracket.config;

import com.google.gson.reflect.TypeToken;
import com.zenvovel.iceracket.model.ConfigClub;

class ConfigClubTypeToken extends TypeToken<ConfigClub> {
    ConfigClubTypeToken(RequestConfigTask task) {
        super();
        this.task = task;
    }

    final RequestConfigTask task;
}
