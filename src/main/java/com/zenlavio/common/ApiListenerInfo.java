/*
 * Callback base class with empty success and anti-addiction hooks for subclasses to override. It
 * implements Parcelable but writes no fields.
 */
package com.zenlavio.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiListenerInfo implements Parcelable {

    public void onSuccess(Object object) {

    }

    public void onAntiAddiction(){

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
}
