// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). An app uid the service watches.
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;
import android.os.Parcelable;

public class UidItem implements Parcelable {
    public int uid;

    public UidItem(int uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(uid);
    }

    public static final Parcelable.Creator<UidItem> CREATOR = new Parcelable.Creator<UidItem>() {
        @Override
        public UidItem createFromParcel(Parcel in) {
            return new UidItem(in.readInt());
        }

        @Override
        public UidItem[] newArray(int size) {
            return new UidItem[size];
        }
    };
}
