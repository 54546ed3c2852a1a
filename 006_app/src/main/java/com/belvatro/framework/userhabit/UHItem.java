/*
 * Carries one user-habit update across a Parcel: a numeric type code, a key name, a value string
 * and an accumulate flag. writeToParcel and the Parcel constructor must read and write the fields
 * in the same order.
 */
package com.belvatro.framework.userhabit;

import android.os.Parcel;
import android.os.Parcelable;

public class UHItem implements Parcelable{
	public UHItem(int type, String name, String value, boolean acc) {
		super();
		this.type = type;
		this.name = name;
		this.value = value;
		this.acc = acc;
	}
	public int type;
	public String name; // key
	public String value;	
	public boolean acc;
	@Override
	  public int describeContents() {
	      return 0;
	  }

	  @Override
	  public void writeToParcel(Parcel out, int flag) {
	      out.writeInt(type);
	      out.writeString(name);
	      out.writeString(value);
	      // The boolean is written as the int 1 or 0, and read back as true only when it equals 1.
	      out.writeInt(acc ? 1 : 0);
	  }
	  
	  public static final Parcelable.Creator<UHItem> CREATOR = new Creator<UHItem>() {
	        public UHItem createFromParcel(Parcel source) {
	            return new UHItem(source);
	        }
	        public UHItem[] newArray(int size) {
	            return new UHItem[size];
	        }
	    };
	    
	    /**
	     * Reads the fields in the same order writeToParcel wrote them, as CREATOR requires.
	     */
	    protected UHItem(Parcel in){
	    	type = in.readInt();
	    	name = in.readString();
	    	value = in.readString();
	    	acc = in.readInt() == 1;
	    }
}
