/*
 * Carries a cell's cid and lac integers across Android parcels: writeToParcel writes cid then lac,
 * and the parcel constructor reads them back in that same order, which is how CREATOR rebuilds
 * instances.
 */
package com.tencent.qqpimsecure.plugin.optimus.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseStationInfo implements Parcelable {
	/**
	 * The raw createFromParcel and newArray overrides delegate to the typed helpers, so
	 * unparceling always yields BaseStationInfo objects and arrays.
	 */
	public static final Parcelable.Creator<BaseStationInfo> CREATOR = new Parcelable.Creator() {
		public BaseStationInfo fromParcel(Parcel p) {
            return new BaseStationInfo(p);
        }

        public BaseStationInfo[] newStationArray(int size) {
            return new BaseStationInfo[size];
        }

        @Override
        public Object createFromParcel(Parcel p) {
            return fromParcel(p);
        }

        @Override
        public Object[] newArray(int size) {
            return newStationArray(size);
        }
	};

	private int cid;
	private int lac;
	public BaseStationInfo() {}

	/**
	 * The reads must stay in the order writeToParcel writes; swapping them would swap cid and lac.
	 */
	public BaseStationInfo(final Parcel p) {
		cid = p.readInt();
		lac = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(cid);
		p.writeInt(lac);
	}

}
