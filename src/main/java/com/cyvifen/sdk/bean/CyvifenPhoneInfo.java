/*
 * Holds a phone number and carries it between Android components as a Parcelable, writing and
 * reading its single phone string.
 */
package com.cyvifen.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CyvifenPhoneInfo implements Parcelable {
    public String phone;

    public CyvifenPhoneInfo() {

    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
    }

    /**
     * Must read fields in the same order writeToParcel writes them, so adding a field means
     * changing both methods.
     */
    public CyvifenPhoneInfo(Parcel in) {
        phone = in.readString();
    }

    /**
     * The Parcelable framework looks up this static field to rebuild single instances and arrays.
     */
    public static final Creator<CyvifenPhoneInfo> CREATOR = new Creator<CyvifenPhoneInfo>() {
        @Override
        public CyvifenPhoneInfo createFromParcel(Parcel source) {
            return new CyvifenPhoneInfo(source);
        }

        @Override
        public CyvifenPhoneInfo[] newArray(int size) {
            return new CyvifenPhoneInfo[size];
        }
    };
}
