package com.tencent.qqpimsecure.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in main account: its id (the account cloud's sync time, 0 = none), the bound qq and
 * wx accounts, the bound mobile and the session token. primaryAccount / secondaryAccount /
 * fallbackAccountId / account / mainAccount are the names other plugins read the same values by
 * (see {@link #link()}).
 */
public class MainAccountInfo implements Parcelable {
    public long mainAccountId;
    public AccountInfo qqAccount;
    public AccountInfo wxAccount;
    public String mobile;
    public String token;
    public AccountInfo primaryAccount;
    public AccountInfo secondaryAccount;
    public String fallbackAccountId;
    public AccountInfo account;
    public AccountInfo mainAccount;
    /** The profile page's names: the account id, and the faces to offer (qq, wx, mobile). */
    public long userId;
    public Face faceOne;
    public Face faceTwo;
    public String faceThree;

    /** A face picture source: the account whose avatar it is. */
    public static class Face {
        public String url;

        Face(String url) {
            this.url = url;
        }
    }

    public MainAccountInfo() {
    }

    /** Fills the names other plugins read from qqAccount, wxAccount and mobile. */
    public MainAccountInfo link() {
        primaryAccount = qqAccount;
        secondaryAccount = wxAccount;
        fallbackAccountId = mobile;
        account = qqAccount != null ? qqAccount : wxAccount;
        mainAccount = account;
        userId = mainAccountId;
        faceOne = qqAccount != null ? new Face(qqAccount.account) : null;
        faceTwo = wxAccount != null ? new Face(wxAccount.account) : null;
        faceThree = mobile != null && mobile.length() > 0 ? mobile : null;
        return this;
    }

    protected MainAccountInfo(Parcel in) {
        mainAccountId = in.readLong();
        qqAccount = in.readParcelable(AccountInfo.class.getClassLoader());
        wxAccount = in.readParcelable(AccountInfo.class.getClassLoader());
        mobile = in.readString();
        token = in.readString();
        link();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mainAccountId);
        out.writeParcelable(qqAccount, flags);
        out.writeParcelable(wxAccount, flags);
        out.writeString(mobile);
        out.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MainAccountInfo> CREATOR = new Creator<MainAccountInfo>() {
        @Override
        public MainAccountInfo createFromParcel(Parcel in) {
            return new MainAccountInfo(in);
        }

        @Override
        public MainAccountInfo[] newArray(int size) {
            return new MainAccountInfo[size];
        }
    };
}
