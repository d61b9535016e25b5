/*
 * Checks that AudioItem's parcel writing and its CREATOR agree on how much of the parcel the item
 * takes, so an int written after the item comes back intact.
 */
package com.mivorio.dev626560.app750232;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {

    @Test
    public void goesThroughAParcelAndBack() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.writeInt(42);
        // Rewinding to the start reads the item and then the int in the order they were written.
        parcel.setDataPosition(0);

        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        // What follows the item is read where it was written.
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }
}
