package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索联系人结果信息类
 *
 */
public class SearchContactResult implements Parcelable{

	private int ID;									//记录搜索结果的Id,用来唯一区分同一个搜索数组里面的结果项
	private int matchMode;							//记录搜索结果的匹配方式

	//需要标红的字符串位置字符串，如果是多位表示，使用空格隔开形式，例如，如果是搜号码，则可能需要有两个位置或者称为两部分入标红
	private String hightLightWordsPosStr;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public int getMatchMode() {
		return matchMode;
	}

	public void setMatchMode(int matchMode) {
		this.matchMode = matchMode;
	}

	public String getHightLightWordsPosStr() {
		return hightLightWordsPosStr;
	}

	public void setHightLightWordsPosStr(String hightLightWordsPosStr) {
		this.hightLightWordsPosStr = hightLightWordsPosStr;
	}
	

	/**
	 * Returns the same CREATOR instance on every call.
	 */
	public static Parcelable.Creator<SearchContactResult> getCreator() {
		return CREATOR;
	}

	public SearchContactResult(int iD, int matchMode,
			String hightLightWordsPosStr) {
		super();
		this.ID = iD;
		this.matchMode = matchMode;
		this.hightLightWordsPosStr = hightLightWordsPosStr;
	}
	
	/**
	 * Fields stay 0, 0 and null until set.
	 */
	public SearchContactResult() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes ID, matchMode, then the highlight string, and readFromParcel depends on this exact
	 * order. Swapping the two ints would silently exchange ID and matchMode, since both are ints.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ID);
		dest.writeInt(matchMode);
		dest.writeString(hightLightWordsPosStr);
	}
	
	
	public static final Parcelable.Creator<SearchContactResult> CREATOR = new Parcelable.Creator<SearchContactResult>() {
		//将Parcel对象反序列化
		public SearchContactResult createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		//创建指定长度的原始对象数组
		public SearchContactResult[] newArray(int size) {
			return createArray(size);
		}

		/**
		 * Read and return a new SearchContactResult object from the parcel at the
		 * current dataPosition(), in the order written by writeToParcel().
		 * 
		 * @param p the Parcel to read the object from.
		 * @return the new SearchContactResult built from the data in the parcel.
		 */
		public SearchContactResult readFromParcel(Parcel p) {
			// The first readInt becomes ID and the second becomes matchMode, because arguments are
			// evaluated left to right to match writeToParcel.
			SearchContactResult searchContactResult  = new SearchContactResult(p.readInt(),p.readInt(), p.readString());
			return searchContactResult;
		}

		/**
		 * Create a new array of the Parcelable class.
		 * 
		 * @param size Size of the array.
		 * @return Returns an array of the Parcelable class, with every entry
		 *         initialized to null.
		 */
		public SearchContactResult[] createArray(int size) {
			return new SearchContactResult[size];
		}
	};
}
