/*
 * Moves one ad across a process boundary as a Parcel of seven strings, read back in the order they
 * were written; a null field is carried as null.
 */
package com.tencent.qqpimsecure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad as the ad plugin (261) returns it, in a list under the position id: its id, texts, icon
 * and the page a tap opens.
 */
public class AdIpcData implements Parcelable {
    public String adId;
    public String title;
    public String subtitle;
    public String buttonText;
    public String iconUrl;
    public String entWord;
    public String dialogUrl;

    public AdIpcData() {
    }

    /**
     * Reads in exactly the write order of writeToParcel. Adding or reordering a field means
     * changing both, or every later string lands in the wrong field.
     */
    protected AdIpcData(Parcel in) {
        adId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        buttonText = in.readString();
        iconUrl = in.readString();
        entWord = in.readString();
        dialogUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(adId);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(buttonText);
        out.writeString(iconUrl);
        out.writeString(entWord);
        out.writeString(dialogUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds the unparceling factory through this public static field named CREATOR.
     */
    public static final Creator<AdIpcData> CREATOR = new Creator<AdIpcData>() {
        @Override
        public AdIpcData createFromParcel(Parcel in) {
            return new AdIpcData(in);
        }

        @Override
        public AdIpcData[] newArray(int size) {
            return new AdIpcData[size];
        }
    };
}
