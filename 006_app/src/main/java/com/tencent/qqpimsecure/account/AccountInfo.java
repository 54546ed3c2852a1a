package com.tencent.qqpimsecure.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sign-in account (type 1 qq, 2 wx, 3 mobile) as the account plugin (267) hands it to other
 * plugins in the "account_info" / "main_account_info" bundles. status 0 signed in, 1 unknown to
 * the sign-in service, 2 ticket expired; bound: the account cloud holds this binding.
 */
public class AccountInfo implements Parcelable {
    public int type;
    public String account;
    public String uniqueId;
    public String name;
    public int status;
    public boolean bound;
    /** bound and signed in, as plugin 119 reads it. */
    public boolean valid;
    /** Plugin 119's names for the account and its display text. */
    public String accountId;
    public String displayAccount;

    public AccountInfo() {
    }

    protected AccountInfo(Parcel in) {
        type = in.readInt();
        account = in.readString();
        uniqueId = in.readString();
        name = in.readString();
        status = in.readInt();
        bound = in.readInt() != 0;
        valid = in.readInt() != 0;
        accountId = in.readString();
        displayAccount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(account);
        out.writeString(uniqueId);
        out.writeString(name);
        out.writeInt(status);
        out.writeInt(bound ? 1 : 0);
        out.writeInt(valid ? 1 : 0);
        out.writeString(accountId);
        out.writeString(displayAccount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
