/*
 * Used by Android to rebuild ConfigClub objects from a Parcel and to create typed ConfigClub
 * arrays.
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigClubCreator implements Parcelable.Creator<ConfigClub> {
    public ConfigClub createFromParcel(Parcel source) {
        return new ConfigClub(source);
    }

    public ConfigClub[] newArray(int size) {
        return new ConfigClub[size];
    }
}
