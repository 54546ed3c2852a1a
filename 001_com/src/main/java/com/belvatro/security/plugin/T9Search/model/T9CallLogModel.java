/*
 * Holds one call-log entry for a list as a ListItem subclass with public fields. It is built
 * either from a Parcel or by copying from a c object. It is parcelled in the fixed order id, type,
 * number, name, label, timestamp, duration, isSub.
 */
package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqpimsecure.model.c;

import app.resources.ListItem;

public class T9CallLogModel extends ListItem implements Parcelable {
    public int id = -1;
    public int type = 0;
    public String number = "";
    public String name = "";
    public String label = "";
    public long timestamp = 0L;
    public long duration = 0L;
    public boolean isSub = false;

    /**
     * Field initializers run after super and are then all overwritten by the reads. The reads must
     * follow writeToParcel's order, not the declaration order, because number comes before name
     * there.
     */
    protected T9CallLogModel(Parcel in) {
        super((short) 266);
        id = in.readInt();
        type = in.readInt();
        number = in.readString();
        name = in.readString();
        label = in.readString();
        timestamp = in.readLong();
        duration = in.readLong();
        isSub = in.readByte() != 0;
    }

    /**
     * label is not copied and keeps its empty-string default, while name and number take whatever
     * logModel holds, null included. isSub is true only when bdQ equals exactly 9999999.
     */
    public T9CallLogModel(c logModel) {
        super((short) 266);
        id = logModel.id;
        type = logModel.type;
        name = logModel.name;
        timestamp = logModel.bhm;
        duration = logModel.bSa;
        number = logModel.Zg;
        isSub = logModel.bdQ == 9999999;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeLong(timestamp);
        dest.writeLong(duration);
        dest.writeByte((byte) (isSub ? 1 : 0));
    }

    public static final Creator<T9CallLogModel> CREATOR = new Creator<T9CallLogModel>() {
        @Override
        public T9CallLogModel createFromParcel(Parcel in) {
            return new T9CallLogModel(in);
        }

        @Override
        public T9CallLogModel[] newArray(int size) {
            return new T9CallLogModel[size];
        }
    };
}
