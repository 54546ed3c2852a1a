// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). Which transaction of which interface is hooked, how it is
// handled (FLAG_*) and what may be done with it (ACTION_* bits); sent to the service in a parcel.
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;
import android.os.Parcelable;

public class HookActionItem implements Parcelable {
    public static final int FLAG_SIMPLE = 1;
    public static final int FLAG_PARSE = 2;
    public static final int FLAG_FILTER = 4;

    public static final int ACTION_MONITOR = 1;
    public static final int ACTION_PROMPT = 2;
    public static final int ACTION_INTERCEPT = 4;
    public static final int DEFAULT_ACTION = ACTION_MONITOR;

    public String descriptor;
    public String transactionName;
    public int flags;
    public int actions;

    public HookActionItem() {
    }

    HookActionItem(Parcel in) {
        descriptor = in.readString();
        transactionName = in.readString();
        flags = in.readInt();
        actions = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(descriptor);
        out.writeString(transactionName);
        out.writeInt(this.flags);
        out.writeInt(actions);
    }

    public static final Parcelable.Creator<HookActionItem> CREATOR = new Parcelable.Creator<HookActionItem>() {
        @Override
        public HookActionItem createFromParcel(Parcel in) {
            return new HookActionItem(in);
        }

        @Override
        public HookActionItem[] newArray(int size) {
            return new HookActionItem[size];
        }
    };
}
