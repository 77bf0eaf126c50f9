/*
 * Holds one option of a picklist field as a label and value string pair, built either from a JSON
 * array or from a Parcel. fromJsonArray skips array entries that are not objects and gives missing
 * keys an empty string. writeToParcel and the Parcel constructor both use the order label, then
 * value, and must stay in step.
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a picklist registration field: the label shown and the value sent.
 */
public class Valor implements Parcelable {
    /**
     * Parcelable code looks up a public static field named exactly CREATOR to rebuild instances
     * from a Parcel.
     */
    public static final Creator<Valor> CREATOR = new ValorCreator();
    public String label = "";
    public String value = "";

    public static List<Valor> fromJsonArray(JSONArray jsonArray) {
        List<Valor> valores = new ArrayList<>();
        // For [{"label":"A","value":"1"}, 5, {}] this yields two entries, ("A","1") and ("",""):
        // optJSONObject returns null for 5, so it is skipped.
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject json = jsonArray.optJSONObject(j);
            if (json != null) {
                Valor valor = new Valor();
                valor.label = json.optString("label", "");
                valor.value = json.optString("value", "");
                valores.add(valor);
            }
        }
        return valores;
    }

    public Valor() {
    }

    /**
     * Reads back in the same order writeToParcel wrote, label first; swapping either side would
     * exchange the two values.
     */
    protected Valor(Parcel in) {
        label = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }
}
