/*
 * Holds one contact's id, name and number and moves them through a Parcel. writeToParcel and
 * CREATOR use the same order: int id, then name, then number.
 */
package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {
    private int ID;
    private String name;
    private String number;
    
    public void setID(int iD) {
        ID = iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ContactInfo() {
        
    }
    
    public ContactInfo(int id, String name, String num) {
        this.ID = id;
        this.name = name;
        this.number = num;
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(name);
        dest.writeString(number);
    }


    public static final Parcelable.Creator<ContactInfo> CREATOR
    = new Parcelable.Creator<ContactInfo>() {
        
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads line up with
            // writeToParcel's order. Reordering either side would put the name into number and the
            // number into name.
            ContactInfo model = new ContactInfo(source.readInt(), source.readString(), source.readString());
            return model;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }

    };
}
