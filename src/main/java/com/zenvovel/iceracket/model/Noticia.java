/*
 * Models a news item parsed from JSON, with its date reformatted for display, and carried between
 * components as a Parcelable. parseList builds a list from a JSON array. equals and hashCode
 * compare all five string fields, so duplicate items can be detected.
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zenvovel.iceracket.MyApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Noticia implements Parcelable {
    public static final Creator<Noticia> CREATOR = new NoticiaCreator();

    /**
     * Each item is put at the front of the list, so the input order is reversed: objects a, b, c
     * give [c, b, a]. Entries that are not objects, or that lack a "date", are logged and skipped.
     */
    public static List<Noticia> parseList(JSONArray jsonArray) {
        List<Noticia> noticias = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                noticias.add(0, new Noticia(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(MyApp.TAG, "No se puede obtener informacion de la noticia", e);
            }
        }
        return noticias;
    }

    public String id = "";
    public String title = "";
    public String date = "";
    public String body = "";
    public String image = "";

    public Noticia(JSONObject json) throws JSONException {
        if (json != null) {
            // A missing or non-numeric id becomes "0".
            this.id = String.valueOf(json.optInt("id", 0));
            // Only the first ten characters, the dd/MM/yyyy part, are parsed. A shorter date
            // throws StringIndexOutOfBoundsException, which is not a JSONException, so parseList's
            // catch does not stop it.
            String strDate = json.getString("date").substring(0, 10);
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
            final Date date = new Date();
            try {
                Date d = inputDateFormat.parse(strDate);
                // Re-renders the date as day, full month name and year in the device locale.
                this.date = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(d);
            } catch (ParseException e) {
                Log.e("JSON", "ERROR: " + e.getLocalizedMessage());
                // If the prefix cannot be parsed, the current date is shown instead.
                this.date = new SimpleDateFormat("d MMMM yyyy" , Locale.getDefault()).format(date);
            }

            this.title = json.optString("title", "");
            this.body = json.optString("body", "");
            this.image = json.optString("image", "");
        }
    }

    protected Noticia(Parcel in) {
        id = in.readString();
        title = in.readString();
        date = in.readString();
        body = in.readString();
        image = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Noticia n = (Noticia) obj;

        // Ids are compared first. Only when the ids match are title, date, body and image checked,
        // each in a null-safe way.
        if (TextUtils.equals(id, n.id)) {
            if (title != null ? !TextUtils.equals(title, n.title) : n.title != null) {
                return false;
            }
            if (date != null ? !TextUtils.equals(date, n.date) : n.date != null) {
                return false;
            }
            if (body != null ? !TextUtils.equals(body, n.body) : n.body != null) {
                return false;
            }
            if (image != null ? !TextUtils.equals(image, n.image) : n.image != null) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal items get equal hashes; id must
        // not be null here.
        int result = id.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(body);
        dest.writeString(image);
    }
}
