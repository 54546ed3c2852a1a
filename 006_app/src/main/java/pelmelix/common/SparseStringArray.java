package pelmelix.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class SparseStringArray extends SparseArray<String> implements Parcelable {

	public static final Parcelable.Creator<SparseStringArray> CREATOR = new Parcelable.Creator<SparseStringArray>() {
		@Override
		public SparseStringArray createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

	    @Override
	    public SparseStringArray[] newArray(int size) {
	        return createArray(size);
	    }

		public SparseStringArray[] createArray(int size) {
			return new SparseStringArray[size];
		}

		public SparseStringArray readFromParcel(Parcel in) {
			int size = in.readInt();
			// writeToParcel never writes a negative count, so one is rejected before the capacity
			// is computed.
			if (size < 0) {
				throw new IllegalArgumentException("negative size "+ size);
			}
			return new SparseStringArray(in, size);
		}
	};
	
	public SparseStringArray() {
		super();
	}
	
	public SparseStringArray(int capicity) {
		super(capicity);
	}
	
	/**
	 * Capacity is always larger than size: size 40 gives 64, and size 32 also gives 64.
	 */
	protected SparseStringArray(Parcel in, int size) {
		// capacity rounded up to the next multiple of 32
		this((size + 32) & ~0x1f);
		for (int i = 0; i < size; i ++) {
			int key = in.readInt();
			String value = in.readString();
			this.put(key, value);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Layout is the count followed by key/string pairs in SparseArray's ascending key order. The
	 * Parcel constructor reads exactly this layout, so both must change together.
	 */
	@Override
	public synchronized void writeToParcel(Parcel dest, int flags) {
		int size = this.size();
		dest.writeInt(size);
		for (int i = 0; i < size; i ++) {
			dest.writeInt(this.keyAt(i));
			dest.writeString(this.valueAt(i));
		}
	}

}
