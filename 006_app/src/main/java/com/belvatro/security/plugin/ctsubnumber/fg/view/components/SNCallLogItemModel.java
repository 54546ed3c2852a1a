/*
 * Parcelable call-log row holding type, number, name and an epoch-millisecond date. It can be
 * built from values, from a CallLogEntry or from a Parcel. writeToParcel and the Parcel
 * constructor share one field order: int type, string number, string name, long date. Every
 * constructor passes the same short value, 268, to BaseParcelableEntity.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqpimsecure.model.CallLogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tcs.BaseParcelableEntity;

public class SNCallLogItemModel extends BaseParcelableEntity implements Parcelable {
    public int type = 0;
    public String number = "";
    public String name = "";
    public long date = 0L;
    
    public SNCallLogItemModel(int type, String name, String number, long date) {
        super((short) 268);
        this.type = type;
        this.name = name;
        this.date = date;
        this.number = number;
    }

    @Override
    public String toString() {
        return "T9CallLogModel{" +
                "type=" + type +
                ", num='" + number + '\'' +
                ", name='" + name + '\'' +
                ", date=" + (new SimpleDateFormat("MM:dd-HH:mm:ss", Locale.CHINA)).format(new Date(date)) +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and reordering either side
     * would put values into the wrong fields.
     */
    protected SNCallLogItemModel(Parcel in) {
        super((short) 268);
        this.type = in.readInt();
        this.number = in.readString();
        this.name = in.readString();
        this.date = in.readLong();
    }

    public SNCallLogItemModel(CallLogEntry log) {
        super((short) 268);
        this.type = log.type;
        this.name = log.name;
        this.date = log.date;
        this.number = log.number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeLong(this.date);
    }

    /**
     * createFromParcel and newArray go through the two helper methods, which call the Parcel
     * constructor and allocate a typed array of the requested size.
     */
    public static final Creator<SNCallLogItemModel> CREATOR = new Creator<SNCallLogItemModel>() {
        public SNCallLogItemModel newModelFromParcel(Parcel in) {
            return new SNCallLogItemModel(in);
        }

        public SNCallLogItemModel[] newModelArray(int size) {
            return new SNCallLogItemModel[size];
        }

        @Override
        public SNCallLogItemModel[] newArray(int size) {
            return this.newModelArray(size);
        }

        @Override
        public SNCallLogItemModel createFromParcel(Parcel in) {
            return this.newModelFromParcel(in);
        }
    };
}
