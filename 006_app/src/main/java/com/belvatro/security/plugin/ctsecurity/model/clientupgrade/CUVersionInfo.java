package com.belvatro.security.plugin.ctsecurity.model.clientupgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One client version offered by the business server (pulse 2000): the app itself (agjCUSelf) or
 * a third-party client (agjCUOther). Travels between the plugin halves as "data_update_noti_download".
 */
public class CUVersionInfo implements Parcelable {
    public String agjCUName;
    public String agjCUUrl;
    public int agjCUVcode;
    public String agjCUVname;
    public boolean agjCUForce;
    public boolean agjCUWifiDown;
    public boolean agjCUIsThird;
    public String agjCUPushtitle;
    public String agjCUPushmsg;

    public CUVersionInfo() {
    }

    /** Name of the downloaded apk: package name and version code. */
    public String getFileName() {
        return agjCUName + "_" + agjCUVcode + ".apk";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(agjCUName);
        out.writeString(agjCUUrl);
        out.writeInt(agjCUVcode);
        out.writeString(agjCUVname);
        out.writeInt(agjCUForce ? 1 : 0);
        out.writeInt(agjCUWifiDown ? 1 : 0);
        out.writeInt(agjCUIsThird ? 1 : 0);
        out.writeString(agjCUPushtitle);
        out.writeString(agjCUPushmsg);
    }

    public static final Creator<CUVersionInfo> CREATOR = new Creator<CUVersionInfo>() {
        @Override
        public CUVersionInfo createFromParcel(Parcel in) {
            CUVersionInfo v = new CUVersionInfo();
            v.agjCUName = in.readString();
            v.agjCUUrl = in.readString();
            v.agjCUVcode = in.readInt();
            v.agjCUVname = in.readString();
            v.agjCUForce = in.readInt() != 0;
            v.agjCUWifiDown = in.readInt() != 0;
            v.agjCUIsThird = in.readInt() != 0;
            v.agjCUPushtitle = in.readString();
            v.agjCUPushmsg = in.readString();
            return v;
        }

        @Override
        public CUVersionInfo[] newArray(int size) {
            return new CUVersionInfo[size];
        }
    };

    @Override
    public String toString() {
        return agjCUName + " " + agjCUVname + "(" + agjCUVcode + ") third=" + agjCUIsThird + " force=" + agjCUForce;
    }
}
