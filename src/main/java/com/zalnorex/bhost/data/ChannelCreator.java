/*
 * Rebuilds Channel objects from a Parcel and makes Channel arrays, as a raw Parcelable.Creator
 * that returns them as Object.
 */
package com.zalnorex.bhost.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Channel(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Channel[i];
    }
}
