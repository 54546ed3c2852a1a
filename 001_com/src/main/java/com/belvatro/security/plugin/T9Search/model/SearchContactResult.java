/*
 * Carries one search hit: a contact id, a match mode and a string of highlight positions, with
 * getters and setters. It round-trips through a Parcel in the fixed order id, matchMode, string,
 * and CREATOR rebuilds it through the three-argument constructor.
 */
package com.belvatro.security.plugin.T9Search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchContactResult implements Parcelable {
    private int ID;
    private int matchMode;
    private String hightLightWordsPosStr;
    
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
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
     * Returns the same static CREATOR instance each time, never a new one.
     */
    public static Parcelable.Creator<SearchContactResult> getCreator() {
        return CREATOR;
    }

    /**
     * Leaves ID and matchMode at 0 and the string null; writeString and readString carry a null
     * string through the Parcel.
     */
    public SearchContactResult() {
        
    }
    
    public SearchContactResult(int id, int matchMode, String posStr) {
        this.ID = id;
        this.matchMode = matchMode;
        this.hightLightWordsPosStr = posStr;
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(matchMode);
        dest.writeString(hightLightWordsPosStr);
    }
    
    public static final Parcelable.Creator<SearchContactResult> CREATOR
    = new Parcelable.Creator<SearchContactResult>() {
        
        @Override
        public SearchContactResult createFromParcel(Parcel source) {
            // Both ints come first and are read in argument order. Swapping either side would
            // silently exchange id and matchMode, since both are plain ints.
            SearchContactResult model = new SearchContactResult(source.readInt(), source.readInt(), source.readString());
            return model;
        }

        @Override
        public SearchContactResult[] newArray(int size) {
            return new SearchContactResult[size];
        }

    };
    
}
