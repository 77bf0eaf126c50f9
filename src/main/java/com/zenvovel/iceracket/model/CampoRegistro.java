/*
 * Describes one registration form field. It is built from a JSON object, with defaults for missing
 * keys, and moves between Android components as a Parcelable. fromJsonArray turns a JSON array
 * into fields, and getValueLabels gives the display labels of a field's selectable values.
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zenvovel.iceracket.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampoRegistro implements Parcelable {
    public static final Creator<CampoRegistro> CREATOR = new CampoRegistroCreator();
    public String name = "";
    public String label = "";
    public String type = "";
    public Boolean required = false;
    public int rows = 1;
    public List<Valor> values = new ArrayList<>();
    /**
     * An entry that is not a JSON object, or whose "values" is not an array, is logged and
     * skipped. The list can therefore be shorter than the input, and an empty array gives an empty
     * list.
     */
    public static List<CampoRegistro> fromJsonArray(JSONArray jsonArray) {
        List<CampoRegistro> campos = new ArrayList<>();

        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                campos.add(new CampoRegistro(jsonArray.getJSONObject(j)));
            } catch (JSONException e) {
                Log.e(MyApp.TAG, "No se puede obtener informacion de los campos", e);
            }
        }
        return campos;
    }

    /**
     * Labels keep the order of values; for example, values labelled A and B give [A, B].
     */
    public static ArrayList<String> getValueLabels(CampoRegistro campo){
        ArrayList<String> opciones = new ArrayList<>();
        for (int i = 0; i < campo.values.size(); i++) {
            Valor v = campo.values.get(i);
            opciones.add(v.label);
        }
        return  opciones;
    }
    /**
     * A null object keeps every field at its default, and values is replaced only when the
     * "values" key is present.
     */
    public CampoRegistro(JSONObject json) throws JSONException {
        if (json != null){
            name =json.optString("name","");
            label =json.optString("label","");
            type =json.optString("type","");
            rows = json.optInt("rows",1);
            required = json.optBoolean("required",false);

            if(json.has("values")){
                values = Valor.fromJsonArray(json.getJSONArray("values"));
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. required uses 0 for false,
     * 1 for true and 2 for null, and a flag byte of 1 means a values list follows.
     */
    protected CampoRegistro(Parcel in) {
        name = in.readString();
        label = in.readString();
        type = in.readString();
        byte requiredVal = in.readByte();
        required = requiredVal == 0x02 ? null : requiredVal != 0x00;
        rows = in.readInt();
        if (in.readByte() == 0x01) {
            values = new ArrayList<>();
            in.readList(values, Valor.class.getClassLoader());
        } else {
            values = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(type);
        if (required == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (required ? 0x01 : 0x00));
        }
        dest.writeInt(rows);
        if (values == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(values);
        }
    }
}
