/*
 * Represents the top of a menu tree that Gson reads from capitalised JSON keys; only its list of
 * Node entries is exposed. It is Serializable so it can be stored on disk inside ConfigClub, and
 * Parcelable so it can be passed between components.
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuConfig implements Parcelable, Serializable {
    public static final Creator<MenuConfig> CREATOR = new MenuConfigCreator();
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Visible")
    private Boolean visible;
    @SerializedName("Nodes")
    private List<Node> nodes = new ArrayList<>();

    public MenuConfig() {
    }

    public List<Node> getNodes() {
        return nodes;
    }

    /**
     * Mirrors writeToParcel field for field. visible uses 0, 1 and 2 for false, true and null, and
     * a flag byte of 1 comes before a node list that is present.
     */
    protected MenuConfig(Parcel in) {
        id = in.readString();
        name = in.readString();
        byte visibleVal = in.readByte();
        visible = visibleVal == 0x02 ? null : visibleVal != 0x00;
        if (in.readByte() == 0x01) {
            nodes = new ArrayList<>();
            in.readList(nodes, Node.class.getClassLoader());
        } else {
            nodes = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        if (visible == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (visible ? 0x01 : 0x00));
        }
        if (nodes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(nodes);
        }
    }
}
