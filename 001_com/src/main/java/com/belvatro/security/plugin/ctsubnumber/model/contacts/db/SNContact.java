/*
 * Holds one sub-number contact: its id, first and last name, a list of phone numbers, a cached
 * sort key and whether it came from the database. It moves between components as a Parcelable, so
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them. Two
 * static comparators order contacts by sort key using a collator for the China locale.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * 子号的通讯录实体
 */
public class SNContact implements Parcelable, Cloneable {

	/**
	 * 降序排列的比较器
	 */
	public static Comparator<SNContact> descSortComparator = new Comparator<SNContact>() {
		@Override
		public int compare(SNContact lhs, SNContact rhs) {
			// Arguments are swapped relative to ascSortComparator to reverse the order.
			return collator.compare(rhs.getSortKey(), lhs.getSortKey());
		}
	};

	/**
	 * 升序排列的比较器
	 */
	public static Comparator<SNContact> ascSortComparator = new Comparator<SNContact>() {

		@Override
		public int compare(SNContact lhs, SNContact rhs) {
			return collator.compare(lhs.getSortKey(), rhs.getSortKey());
		}
	};

	/**
	 * Collator implements Comparator<Object>, so the sort keys are compared by the locale's
	 * collation rules rather than by char codes.
	 */
	private static Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

	/**
	 * 联系人id
	 */
	public int id = -1;

	/**
	 * 名字
	 */
	public String name;

	/**
	 * 姓
	 */
	public String lastName;

	/**
	 * 手机号码
	 */
	public ArrayList<String> numbers;

	/**
	 * 排序用的key
	 */
	public String sortKey;

	/**
	 * 是否数据库保存的
	 */
	public boolean saved;

	/**
	 * 是否是有效的联系人而不是一个空的用于添加子号的联系人
	 */
	public boolean isValid() {
		// A valid contact needs some name text and at least one number. For example, name "",
		// lastName "Li" and numbers ["123"] is valid; the same contact with an empty list is not.
		return !((TextUtils.isEmpty(name) && TextUtils.isEmpty(lastName))
				|| !hasNumbers());
	}

	/**
	 * 是否有号码
	 */
	public boolean hasNumbers() {
		return this.numbers != null && this.numbers.size() > 0;
	}

	protected SNContact(Parcel in) {
		// Order must match writeToParcel: id, name, lastName, numbers, sortKey, then saved as a
		// byte.
		id = in.readInt();
		name = in.readString();
		lastName = in.readString();
		numbers = in.createStringArrayList();
		sortKey = in.readString();
		saved = in.readByte() != 0;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares the numbers list with the
		// original.
		return super.clone();
	}

	public SNContact() {

	}

	public SNContact(String name, String lastName) {
		this.name = name;
		this.lastName = lastName;
	}

	/**
	 * Starts the number list with this single number, even when it is null.
	 */
	public SNContact(int id, String name, String number) {
		setId(id);
		setName(name);
		addNumber(number);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		// The last name comes first with no separator: lastName "Li" and name "Lei" give "LiLei".
		// If one part is null only the other is returned, and null when both are.
		return lastName == null ? name : (name == null ? lastName : lastName + name);
	}

	public String getNumber(int position) {
		String result = "";
		// A null list or an out-of-range position is swallowed and gives "".
		try {
			result = this.numbers.get(position);
		} catch (Exception e) {
		}
		return result;
	}

	public ArrayList<String> getNumbers() {
		// The empty list returned for a null field is not stored, so adding to it does not change
		// the contact; addNumber does.
		return numbers == null ? new ArrayList<String>() : numbers;
	}

	public void addNumber(String number) {
		if (numbers == null)
			numbers = new ArrayList<String>();
		numbers.add(number);

	}

	public String getSortKey() {
		// Computed once and cached, so later name changes keep the old key unless sortKey is reset
		// to null. When name is null the key is "1" even if lastName is set: name null with
		// lastName "Li" gives "1".
		if (sortKey == null) {
			if (name != null) {
				if (lastName != null)
					sortKey = lastName + name;
				else
					sortKey = name;
			}

			else
				sortKey = "1";
		}
		return sortKey;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(lastName);
		dest.writeStringList(this.numbers);
		dest.writeString(sortKey);
		dest.writeByte((byte) (saved ? 1 : 0));
	}

	public static final Creator<SNContact> CREATOR = new Creator<SNContact>() {
		@Override
		public SNContact createFromParcel(Parcel in) {
			return new SNContact(in);
		}

		@Override
		public SNContact[] newArray(int size) {
			return new SNContact[size];
		}
	};
}
