package com.tencent.qqpimsecure.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One ad request sent to the ad plugin (261, todo 17104910, list under "CvXNSA"): the ad position,
 * how many ads are wanted and which ad types the server may return (null for any).
 */
public class AdRequestData implements Parcelable {
    public int positionId;
    public int itemCount;
    public ArrayList<Integer> adTypeFilter;

    public AdRequestData() {
    }

    protected AdRequestData(Parcel in) {
        positionId = in.readInt();
        itemCount = in.readInt();
        if (in.readInt() == 1) {
            adTypeFilter = new ArrayList<Integer>();
            in.readList(adTypeFilter, Integer.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(positionId);
        out.writeInt(itemCount);
        out.writeInt(adTypeFilter != null ? 1 : 0);
        if (adTypeFilter != null) {
            out.writeList(adTypeFilter);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdRequestData> CREATOR = new Creator<AdRequestData>() {
        @Override
        public AdRequestData createFromParcel(Parcel in) {
            return new AdRequestData(in);
        }

        @Override
        public AdRequestData[] newArray(int size) {
            return new AdRequestData[size];
        }
    };
}
