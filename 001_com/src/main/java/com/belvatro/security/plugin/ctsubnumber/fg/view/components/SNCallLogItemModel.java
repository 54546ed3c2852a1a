/*
 * Parcelable call-log entry with a type, number, name and time value, registered with the base
 * model under type 268. It can be built from plain values, from a Parcel or from a c record, and
 * toString prints the time through a fixed date pattern.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqpimsecure.model.c;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.resources.ElementGroupModel;

public class SNCallLogItemModel extends ElementGroupModel implements Parcelable {

    public int type;
    public String number;
    public String name;
    public long date;

    /**
     * Fields are reset to defaults and then overwritten with the arguments, so null arguments stay
     * null.
     */
    public SNCallLogItemModel(int type, String name, String number, long date) {
        super((short) 268);
        this.type = 0;
        this.number = "";
        this.name = "";
        this.date = 0;
        this.type = type;
        this.name = name;
        this.date = date;
        this.number = number;
    }

    /**
     * Reads in the same order writeToParcel writes: int type, number, name, then long date;
     * changing one order without the other corrupts the values.
     */
    protected SNCallLogItemModel(Parcel in) {
        super((short) 268);
        this.type = 0;
        this.number = "";
        this.name = "";
        this.date = 0;
        type = in.readInt();
        number = in.readString();
        name = in.readString();
        date = in.readLong();
    }

    /**
     * Required by the Parcelable contract to rebuild entries and arrays from a Parcel.
     */
    public static final Creator<SNCallLogItemModel> CREATOR = new Creator<SNCallLogItemModel>() {
        @Override
        public SNCallLogItemModel createFromParcel(Parcel in) {
            return new SNCallLogItemModel(in);
        }

        @Override
        public SNCallLogItemModel[] newArray(int size) {
            return new SNCallLogItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "T9CallLogModel{" +
                "type=" + type +
                ", num='" + number + '\'' +
                ", name='" + name + '\'' +
                ", date=" + formatDate(date) +
                '}';
    }

    /**
     * Copies type, name, number and time straight from the c record's fields.
     */
    public SNCallLogItemModel(c log) {
        super((short) 268);
        this.type = 0;
        this.number = "";
        this.name = "";
        this.date = 0;
        this.type = log.type;
        this.name = log.name;
        this.date = log.bhm;
        this.number = log.Zg;
    }

    /**
     * A new formatter per call, using the pattern month:day-hour:minute:second in the device's
     * default time zone; only toString uses it.
     */
    private String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM:dd-HH:mm:ss", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * Write order must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeLong(date);
    }
}
