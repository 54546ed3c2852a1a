package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 需要做中文拼音搜索的联系人类信息
 *
 */
public class ContactInfo implements Parcelable{

    private int ID;							//唯一标示
    private String name;					//联系人姓名
    private String number;					//联系人号码

    public void setID(int iD) {
        ID = iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * ID stays 0 and name and number stay null until the setters run.
     */
    public ContactInfo() {

    }

    public ContactInfo(int iD, String name, String number) {
        super();
        ID = iD;
        this.name = name;
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. readFromParcel must read ID, name and number in this
     * same order, so add or reorder fields in both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(name);
        dest.writeString(number);
    }

    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        //将Parcel对象反序列化
        public ContactInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        //创建指定长度的原始对象数组
        public ContactInfo[] newArray(int size) {
            return createArray(size);
        }

        /**
         * Read and return a new ContactInfo object from the parcel at the current
         * dataPosition(), in the order written by writeToParcel().
         * 
         * @param p the Parcel to read the object from.
         * @return the new ContactInfo built from the data in the parcel.
         */
        public ContactInfo readFromParcel(Parcel p) {
            // Java evaluates arguments left to right, so readInt, readString, readString consume
            // ID, name and number in the order writeToParcel wrote them.
            ContactInfo contactInfo = new ContactInfo(
                    p.readInt(), p.readString(), p.readString());
            return contactInfo;
        }

        /**
         * Create a new array of the Parcelable class.
         * 
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         *         initialized to null.
         */
        public ContactInfo[] createArray(int size) {
            return new ContactInfo[size];
        }
    };
}
