/*
 * Parcel round trips for the two Model classes: each is written, rewound and read back through its
 * CREATOR, and the test checks only that the result has the same type and that newArray sizes its
 * array.
 */
package com.galvotor.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * writeToParcel leaves the parcel's position at the end of the data, so the position must be
     * reset to 0 before the creator reads, or the read would start past the data.
     */
    private static Object roundTrip(Parcelable model, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object back = creator.createFromParcel(parcel);
        // recycle returns the parcel to Android's pool, so it is called only after the read is
        // finished.
        parcel.recycle();
        assertEquals(2, creator.newArray(2).length);
        return back;
    }

    @Test
    public void eachModelComesBackThroughItsCreator() {
        // Both classes are named Model, so their full names keep them apart.
        assertTrue(roundTrip(new com.galvotor.entity.Model(), com.galvotor.entity.Model.CREATOR)
                instanceof com.galvotor.entity.Model);
        assertTrue(roundTrip(new com.pkxou.promo.sf.stump.Model(), com.pkxou.promo.sf.stump.Model.CREATOR)
                instanceof com.pkxou.promo.sf.stump.Model);
    }
}
