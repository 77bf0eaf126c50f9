/*
 * Rebuilds MenuConfig objects from a Parcel through MenuConfig's Parcel constructor and creates
 * typed MenuConfig arrays. The untyped Parcelable.Creator methods forward to these, so newArray
 * really returns a MenuConfig[].
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MenuConfigCreator implements Parcelable.Creator {

    public MenuConfig createMenuConfig (Parcel parcel)
{
        return new MenuConfig(parcel);
    }


    public MenuConfig[] newMenuConfigArray (int i)
{
        return new MenuConfig[i];
    }


    @Override
    public Object createFromParcel (Parcel parcel)
{
        return createMenuConfig(parcel);
    }


    @Override
    public Object[] newArray(int i)
{
        return newMenuConfigArray(i);
    }

    MenuConfigCreator()
{
    }
}
