package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Noticia parcels; createFromParcel hands the parcel to the Noticia constructor and
 * returns the result.
 */
final class NoticiaCreator implements Parcelable.Creator {

    public Noticia createNoticia (Parcel parcel)
{
        return new Noticia(parcel);
    }


    public Noticia[] newNoticiaArray (int i)
{
        return new Noticia[i];
    }


    @Override
    public Object createFromParcel (Parcel parcel)
{
        return createNoticia(parcel);
    }


    @Override
    public Object[] newArray(int i)
{
        return newNoticiaArray(i);
    }

    NoticiaCreator()
{
    }
}
