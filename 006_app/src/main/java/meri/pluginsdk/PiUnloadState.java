/*
 * Carries the outcome of unloading a plugin between processes as a Parcelable. The state codes run
 * from -2 (cancelled) to 1 (success), with 0 meaning none. The plugin id, state, message and error
 * code are written and read back in the same order.
 */
package meri.pluginsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class PiUnloadState implements Parcelable {
    public static final int STATE_CANCELLED = -2;
    public static final int STATE_FAILED = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public int state;
    public int pluginId;
    public String message;
    public int errorCode;

    public PiUnloadState(int state){
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in PiUnloadState(Parcel), or fields will be
        // swapped.
        out.writeInt(pluginId);
        out.writeInt(state);
        out.writeString(message);
        out.writeInt(errorCode);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PiUnloadState> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public PiUnloadState fromParcel(Parcel source){
            return new PiUnloadState(source);
        }

        public PiUnloadState[] newArrayOf(int size){
            return new PiUnloadState[size];
        }
    };

    /**
     * Used by CREATOR; reads the fields in the exact order writeToParcel wrote them.
     */
    PiUnloadState(Parcel in) {
        pluginId = in.readInt();
        state = in.readInt();
        message = in.readString();
        errorCode = in.readInt();
    }
}
