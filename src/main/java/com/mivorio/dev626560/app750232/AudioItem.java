/*
 * A Parcelable with no state. writeToParcel writes nothing, and CREATOR builds a fresh instance
 * without reading, so every parcel round trip yields an equivalent empty object. With the
 * constructor private, instances are made here only through CREATOR.
 */
package com.mivorio.dev626560.app750232;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(final Parcel in) {
            return new AudioItem();
        }

        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
    }
}
