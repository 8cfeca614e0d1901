package com.galvotor.proguard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pkxou.promo.sf.stump.Model;

public final class StumpModelCreator implements Parcelable.Creator {
    public StumpModelCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new Model(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new Model[size];
    }
}
