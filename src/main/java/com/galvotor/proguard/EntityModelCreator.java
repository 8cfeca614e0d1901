/*
 * Parcelable creator that rebuilds the entity Model from a parcel, passing null as the
 * constructor's second argument, and allocates typed arrays.
 */
package com.galvotor.proguard;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvotor.entity.Model;

public final class EntityModelCreator implements Parcelable.Creator<Model> {
    public EntityModelCreator() {
    }

    @Override
    public Model createFromParcel(Parcel source) {
        return new Model(source, null);
    }

    @Override
    public Model[] newArray(int size) {
        return new Model[size];
    }
}
