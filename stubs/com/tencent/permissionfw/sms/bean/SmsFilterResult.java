// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). The verdict on one SMS: the action and the reply parcel.
package com.tencent.permissionfw.sms.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsFilterResult implements Parcelable {
    public int action;
    public Parcel resultParcel = Parcel.obtain();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(action);
        byte[] bytes = resultParcel.marshall();
        out.writeByteArray(bytes);
    }

    public static final Parcelable.Creator<SmsFilterResult> CREATOR = new Parcelable.Creator<SmsFilterResult>() {
        @Override
        public SmsFilterResult createFromParcel(Parcel in) {
            SmsFilterResult r = new SmsFilterResult();
            r.action = in.readInt();
            byte[] bytes = in.createByteArray();
            if (bytes != null) {
                r.resultParcel.unmarshall(bytes, 0, bytes.length);
                r.resultParcel.setDataPosition(0);
            }
            return r;
        }

        @Override
        public SmsFilterResult[] newArray(int size) {
            return new SmsFilterResult[size];
        }
    };
}
