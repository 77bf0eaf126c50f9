/*
 * Rebuilds Valor objects from a Parcel through Valor's Parcel constructor. The raw Creator methods
 * delegate to the typed ones, so newArray yields a real Valor[].
 */
package com.zenvovel.iceracket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ValorCreator implements Parcelable.Creator {

    public Valor createValor (Parcel parcel)
{
        return new Valor(parcel);
    }


    public Valor[] newValorArray (int i)
{
        return new Valor[i];
    }


    @Override
    public Object createFromParcel (Parcel parcel)
{
        return createValor(parcel);
    }


    @Override
    public Object[] newArray(int i)
{
        return newValorArray(i);
    }

    ValorCreator()
{
    }
}
