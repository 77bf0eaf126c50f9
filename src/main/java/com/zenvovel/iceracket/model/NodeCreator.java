/*
 * Rebuilds Node objects from a Parcel through Node's Parcel constructor. The untyped Creator
 * methods delegate to the typed ones, so newArray returns a real Node[].
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NodeCreator implements Parcelable.Creator {

    public Node createNode (Parcel parcel)
{
        return new Node(parcel);
    }


    public Node[] newNodeArray (int i)
{
        return new Node[i];
    }


    @Override
    public Object createFromParcel (Parcel parcel)
{
        return createNode(parcel);
    }


    @Override
    public Object[] newArray(int i)
{
        return newNodeArray(i);
    }

    NodeCreator()
{
    }
}
