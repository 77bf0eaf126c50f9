/*
 * Represents one menu entry that can hold child entries of the same type, forming a tree that Gson
 * parses from capitalised JSON keys. Only text, url, children and image have getters. Serializable
 * lets the tree be stored inside ConfigClub. Parcelable copies it recursively, because each child
 * list is written with writeList and read back through Node's class loader.
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Node implements Parcelable, Serializable {
    public static final Creator<Node> CREATOR = new NodeCreator();
    @SerializedName("Text")
    private String text;
    @SerializedName("Name")
    private String name;
    @SerializedName("Url")
    private String url;
    @SerializedName("Options")
    private String options;
    @SerializedName("Selected")
    private Boolean selected;
    @SerializedName("ChildNodes")
    private List<Node> children = new ArrayList<>();
    @SerializedName("Image")
    private String image;
    @SerializedName("OnClick")
    private String onClick;
    @SerializedName("OpenInNewWindow")
    private Boolean openInNewWindow;
    @SerializedName("NewColumn")
    private Boolean newColumn;

    public Node() {
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public List<Node> getChildren() {
        return children;
    }

    public String getImage() {
        return image;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. A change to one method must
     * be copied in the other, or later fields are read from the wrong bytes.
     */
    protected Node(Parcel in) {
        text = in.readString();
        name = in.readString();
        url = in.readString();
        options = in.readString();
        // Each nullable boolean uses one byte: 0 for false, 1 for true, 2 for null.
        byte selectedVal = in.readByte();
        selected = selectedVal == 0x02 ? null : selectedVal != 0x00;
        // A flag byte of 1 means a child list follows; any other value makes children null.
        if (in.readByte() == 0x01) {
            children = new ArrayList<>();
            in.readList(children, Node.class.getClassLoader());
        } else {
            children = null;
        }
        image = in.readString();
        onClick = in.readString();
        byte openInNewWindowVal = in.readByte();
        openInNewWindow = openInNewWindowVal == 0x02 ? null : openInNewWindowVal != 0x00;
        byte newColumnVal = in.readByte();
        newColumn = newColumnVal == 0x02 ? null : newColumnVal != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(options);
        if (selected == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (selected ? 0x01 : 0x00));
        }
        if (children == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // Each child is written through its own writeToParcel, so deep trees are copied in
            // full.
            dest.writeList(children);
        }
        dest.writeString(image);
        dest.writeString(onClick);
        if (openInNewWindow == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (openInNewWindow ? 0x01 : 0x00));
        }
        if (newColumn == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (newColumn ? 0x01 : 0x00));
        }
    }
}
