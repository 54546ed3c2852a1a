package com.tencent.qqpimsecure.plugin.deskassistant.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The phone's safety as the scanner reports it: level 0 safe, 1 warning, 2 danger, and the virus count. */
public class SafeStatus implements Parcelable {
    public int level;
    public int virusCount;

    public SafeStatus() {
    }

    SafeStatus(Parcel in) {
        level = in.readInt();
        virusCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(virusCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SafeStatus> CREATOR = new Creator<SafeStatus>() {
        public SafeStatus createFromParcel(Parcel in) {
            return new SafeStatus(in);
        }

        public SafeStatus[] newArray(int size) {
            return new SafeStatus[size];
        }
    };
}
