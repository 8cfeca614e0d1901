/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. CREATOR is an EntityModelCreator.
 */
package com.galvotor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvotor.proguard.EntityModelCreator;

public class Model implements Parcelable {
    public static final Parcelable.Creator<Model> CREATOR = new EntityModelCreator();

    public Model() {
    }

    public Model(Parcel source, ClassLoader loader) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
