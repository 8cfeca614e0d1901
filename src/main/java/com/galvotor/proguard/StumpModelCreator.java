/*
 * Parcelable creator for the stump Model: createFromParcel passes the parcel to Model's
 * one-argument constructor, and newArray allocates a typed array.
 */
package com.galvotor.proguard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pkxou.promo.sf.stump.Model;

public final class StumpModelCreator implements Parcelable.Creator<Model> {
    public StumpModelCreator() {
    }

    @Override
    public Model createFromParcel(Parcel source) {
        return new Model(source);
    }

    @Override
    public Model[] newArray(int size) {
        return new Model[size];
    }
}
