package com.galvotor.proguard;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvotor.entity.Model;

public final class EntityModelCreator implements Parcelable.Creator {
    public EntityModelCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new Model(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new Model[size];
    }
}
