/*
 * Carries one Wi-Fi network's SSID, BSSID, security type, safety score and speed-limit flag
 * between processes as a Parcelable, and orders instances by score. writeToParcel and CREATOR
 * handle the five fields in the same order: ssid, bssid, safeType, score, then isLimit as an int.
 * A change to one side must be matched on the other, or every later field is misread.
 */
package com.tencent.tmsecurelite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiInfoPublic implements Parcelable, Comparable<WifiInfoPublic> {
    public static final int SECURITY_UNKNOW = -1;
    public static final int SECURITY_NONE = 0; //安全类型，无加密
    public static final int SECURITY_WEP = 1;  //安全类型，wep加密
    public static final int SECURITY_PSK = 2;  //安全类型，psk加密
    public static final int SECURITY_EAP = 3;  //安全类型，eap加密

    public String ssid;         //wifi名
    public String bssid;        //wifi的mac地址
    public int safeType;        //安全类型
    public int score;           //安全打分
    public boolean isLimit;     //是否被限速

    public WifiInfoPublic() {
        this.ssid = "";
        this.bssid = "";
        // -1 is SECURITY_UNKNOW; score stays 0 and isLimit stays false until set.
        this.safeType = -1;
    }

    public static final Parcelable.Creator<WifiInfoPublic> CREATOR = new Parcelable.Creator<WifiInfoPublic>() {

        @Override
        public WifiInfoPublic createFromParcel(Parcel in) {
            WifiInfoPublic info = new WifiInfoPublic();
            info.ssid = in.readString();
            info.bssid = in.readString();
            info.safeType = in.readInt();
            info.score = in.readInt();
            // Only an int of exactly 1 reads as true; any other value reads as false.
            info.isLimit = in.readInt() == 1;
            return info;
        }

        @Override
        public WifiInfoPublic[] newArray(int size) {
            return new WifiInfoPublic[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ssid:[").append(ssid).append("]");
        b.append("bssid:[").append(bssid).append("]");
        b.append("safeType:[").append(safeType).append("]");
        b.append("score:[").append(score).append("]");
        b.append("isLimit:[").append(isLimit).append("]");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as empty, so after a round trip null comes back as "".
        dest.writeString(ssid == null ? "" : ssid);
        dest.writeString(bssid == null ? "" : bssid);
        dest.writeInt(safeType);
        dest.writeInt(score);
        dest.writeInt(isLimit ? 1 : 0);
    }

    @Override
    public int compareTo(WifiInfoPublic another) {
        // A null argument ranks below any instance. With scores 80 and 60 the result is 1, with 60
        // and 80 it is -1, and equal scores give 0.
        if (another == null || score > another.score) return 1;
        if (score == another.score) return 0;
        return -1;
    }
}
