/*
 * Carries one call-log record (id, call type, number, name, label, date, duration and sub flag)
 * for T9 search, built either from a CallLogInfo or from a Parcel. Field defaults mean anything a
 * constructor does not set stays -1, 0 or an empty string. The Parcel constructor reads in the
 * order writeToParcel writes (int, int, string, string, string, long, long, byte), and editing one
 * side without the other misreads every later field.
 */
package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqpimsecure.model.CallLogInfo;

import tcs.BaseParcelableEntity;

/**
 * 呼叫记录
 *
 *
 */
public class T9CallLogModel extends BaseParcelableEntity
        implements Parcelable {
    public int id = -1;
    public int type = 0;
    public String num = "";
    public String name = "";
    public String label = "";
    public long date = 0;
    public long duration = 0;
    public boolean sub = false;

    /**
     * Protected, so code outside the package and its subclasses rebuilds instances through
     * CREATOR.
     */
    protected T9CallLogModel(Parcel in) {
        super((short) 266);
        id = in.readInt();
        type = in.readInt();
        num = in.readString();
        name = in.readString();
        label = in.readString();
        date = in.readLong();
        duration = in.readLong();
        sub = in.readByte() != 0;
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

    /**
     * Copies fields from CallLogInfo. label is not assigned here, so it keeps its empty-string
     * default, and sub is true only when subMark equals 9999999 exactly.
     */
    public T9CallLogModel(CallLogInfo info) {
        super((short) 266);
        id = info.id;
        type = info.type;
        name = info.name;
        date = info.date;
        duration = info.duration;
        num = info.number;
        sub = info.subMark == 9999999;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(num);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeLong(date);
        dest.writeLong(duration);
        // sub is written as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (sub ? 1 : 0));
    }
}
