/*
 * Holds a club's configuration. Gson fills the fields from the JSON keys named in the annotations,
 * ConfigStorage keeps the object on disk through Java serialization, and Parcelable lets it travel
 * between Android components. Most getters turn missing values into empty strings or zero, while
 * getLegal and getMenu return the raw field. The nested menu is carried along as a MenuConfig
 * tree.
 */
package com.zenvovel.iceracket.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigClub implements Parcelable, Serializable {

    public static final Creator<ConfigClub> CREATOR = new ConfigClubCreator();

    @SerializedName("color")
    private String color;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("address")
    private String address;
    @SerializedName("description")
    private String description;
    @SerializedName("urlweb")
    private String urlWeb;
    @SerializedName("facebook")
    private String facebook;
    @SerializedName("twitter")
    private String twitter;
    @SerializedName("lat")
    private Float lat;
    @SerializedName("lon")
    private Float lon;
    @SerializedName("legal")
    private String legal;
    @SerializedName("menu")
    private MenuConfig menu;

    /**
     * Returns the stored color only if Android can parse it as a color once "#AF" is put in front
     * of it. For example, "ff0000" becomes "#AFff0000", which parses, so "ff0000" is returned;
     * "red" or an empty value gives the fixed default. The result never has a leading '#'.
     */
    public String getColor() {
        String tempColor = "002b61";
        if (color != null && !color.isEmpty()) {
            try {
                String colorWithOpacity = "#AF" + color;
                Color.parseColor(colorWithOpacity);
                tempColor = color;
            } catch (Exception ignored) {

            }
        }
        return tempColor;
    }

    /**
     * Gson creates instances through this no-argument constructor and then fills the fields.
     */
    public ConfigClub() {

    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getPhone() {
        return phone != null ? phone : "";
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public String getAddress() {
        return address != null ? address : "";
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getUrlWeb() {
        return urlWeb != null ? urlWeb : "";
    }

    public String getFacebook() {
        return facebook != null ? facebook : "";
    }

    public String getTwitter() {
        return twitter != null ? twitter : "";
    }

    /**
     * A missing latitude reads as 0, so callers cannot tell it apart from a real zero coordinate;
     * getLon behaves the same way.
     */
    public Float getLat() {
        return lat != null ? lat : 0;
    }

    public Float getLon() {
        return lon != null ? lon : 0;
    }

    public String getLegal() {
        return legal;
    }

    public MenuConfig getMenu() {
        return menu;
    }

    /**
     * Must read in the same order writeToParcel writes. Each coordinate comes after a flag byte,
     * where 0 means null and no float follows.
     */
    protected ConfigClub(Parcel in) {
        color = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
        description = in.readString();
        urlWeb = in.readString();
        facebook = in.readString();
        twitter = in.readString();
        if (in.readByte() == 0) {
            lat = null;
        } else {
            lat = in.readFloat();
        }
        if (in.readByte() == 0) {
            lon = null;
        } else {
            lon = in.readFloat();
        }
        legal = in.readString();
        // readValue uses the type tag that writeValue recorded to rebuild the MenuConfig.
        menu = (MenuConfig) in.readValue(MenuConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(urlWeb);
        dest.writeString(facebook);
        dest.writeString(twitter);
        if (lat == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeFloat(lat);
        }
        if (lon == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeFloat(lon);
        }
        dest.writeString(legal);
        // writeValue records the value's type first, so a null menu is written and read back as
        // null.
        dest.writeValue(menu);
    }

}
