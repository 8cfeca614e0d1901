/*
 * A Parcelable that carries no data: writeToParcel writes nothing, the Parcel constructor reads
 * nothing, and StumpModelCreator makes the instances.
 */
package com.pkxou.promo.sf.stump;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvotor.proguard.StumpModelCreator;

public class Model implements Parcelable {
    public static final Parcelable.Creator<Model> CREATOR = new StumpModelCreator();

    public Model() {
    }

    public Model(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
