/*
 * Callback base class with an empty logout hook for subclasses to override. It implements
 * Parcelable but writes no fields.
 */
package com.zenlavio.common;

import android.os.Parcel;
import android.os.Parcelable;

public class UserApiListenerInfo implements Parcelable {

    public void onLogout(Object object){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
