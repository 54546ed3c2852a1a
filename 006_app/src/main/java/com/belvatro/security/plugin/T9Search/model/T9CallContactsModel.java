/*
 * Holds one contact hit for T9 search (id, name, number, whether the number matched, a two-slot
 * matchIndex array and a sub flag) and carries it across Android Parcel boundaries. writeToParcel
 * and the Parcel constructor use the same field order (int, string, string, byte, int array,
 * byte), and CREATOR rebuilds each object by reading in exactly that sequence, so changing one
 * side shifts every later field. Both constructors pass the same short code to
 * BaseParcelableEntity.
 */
package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import tcs.BaseParcelableEntity;

public class T9CallContactsModel extends BaseParcelableEntity implements Parcelable {
    public int id;
    public String name;
    public String num;
    public boolean matchNum;
    /**
     * Starts as two zeros, but after unparceling it is whatever array the writer sent, so its
     * length follows the sender rather than this initializer.
     */
    public int[] matchIndex = new int[2];
    public boolean sub;

    public T9CallContactsModel() {
        super((short) 267);
    }


    protected T9CallContactsModel(Parcel in) {
        super((short) 267);
        id = in.readInt();
        name = in.readString();
        num = in.readString();
        // A boolean travels as one byte, so any nonzero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        matchNum = in.readByte() != 0;
        matchIndex = in.createIntArray();
        sub = in.readByte() != 0;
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


    /**
     * Arrays.toString prints the matchIndex elements, for example [3, 5], instead of an array
     * reference.
     */
    @Override
    public String toString() {
        return "T9CallContactsModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", num='" + num + '\'' +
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
        dest.writeString(num);
        dest.writeByte((byte) (matchNum ? 1 : 0));
        dest.writeIntArray(matchIndex);
        dest.writeByte((byte) (sub ? 1 : 0));
    }
}
