/*
 * Lets Android rebuild CampoRegistro objects from a Parcel and allocate typed arrays of them while
 * unparcelling.
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CampoRegistroCreator implements Parcelable.Creator<CampoRegistro> {
    public CampoRegistro createFromParcel(Parcel source) {
        return new CampoRegistro(source);
    }

    public CampoRegistro[] newArray(int size) {
        return new CampoRegistro[size];
    }
}
