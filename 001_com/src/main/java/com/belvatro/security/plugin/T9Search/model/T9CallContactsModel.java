/*
 * Carries one contact row for a list, with public fields that callers set directly. It extends
 * ListItem and round-trips through a Parcel in the order id, name, number, matchNum, matchIndex,
 * sub.
 */
package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import app.resources.ListItem;

public class T9CallContactsModel extends ListItem implements Parcelable {
    public int id;
    public String name;
    public String number;
    public boolean matchNum;
    /**
     * Starts as two zeros. The Parcel constructor replaces it with whatever array was written,
     * which may have another length or be null.
     */
    public int[] matchIndex = new int[2];
    public boolean sub;

    public T9CallContactsModel() {
        // Both constructors pass ListItem the same fixed short value.
        super((short) 267);
    }

    protected T9CallContactsModel(Parcel in) {
        super((short) 267);
        id = in.readInt();
        name = in.readString();
        number = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        matchNum = in.readByte() != 0;
        matchIndex = in.createIntArray();
        sub = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // The number field is shown under the label num in this text.
        return "T9CallContactsModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", num='" + number + '\'' +
                ", matchNum=" + matchNum +
                ", matchIndex=" + Arrays.toString(matchIndex) +
                ", sub=" + sub +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeByte((byte) (matchNum ? 1 : 0));
        dest.writeIntArray(matchIndex);
        dest.writeByte((byte) (sub ? 1 : 0));
    }

    public static final Creator<T9CallContactsModel> CREATOR = new Creator<T9CallContactsModel>() {
        @Override
        public T9CallContactsModel createFromParcel(Parcel in) {
            return new T9CallContactsModel(in);
        }

        @Override
        public T9CallContactsModel[] newArray(int size) {
            return new T9CallContactsModel[size];
        }
    };
}
