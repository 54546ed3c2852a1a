package pelmelix.common.module.aresengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SMS as the SMS service hands it to listeners (received or sent) and as the broadcast center
 * passes it on in a Bundle: the other party's number, the text, the time and the box type.
 * The interception pipeline also keeps here: the other party's number as {@link #address}, the
 * row id, the message kind (0 SMS, 1 MMS, 2 WAP push), the box (1 inbox, 2 sent, 3 outbox,
 * 4 queued), where it came from, the list/engine marks and what the check engine found.
 */
public class SmsEntity extends AbstractSmsEntity implements Parcelable {
    public static final int FLAG_ADDRESS_BLACKLISTED = 1;
    public static final int FLAG_ADDRESS_WHITELISTED = 2;
    public static final int FLAG_BODY_BLACKLISTED = 4;
    public static final int FLAG_BODY_WHITELISTED = 8;
    public static final int FLAG_INTELLIGENT_MATCH = 16;

    /** Sender number as the SMS service and base-station check name it (same as address). */
    public String phonenum;
    public String body;
    public long date;
    public int type;
    public int id;
    public int msgType;
    public int boxType;
    public int origin;
    public int protocol;
    public int markFlags;
    public boolean intercepted;
    public String serviceCenter;
    public String subId;
    public android.content.Intent sourceIntent;
    public int riskClassify;
    public int riskReach;
    public String riskName;
    public String riskUrl;
    public boolean showRiskName;
    public int contentType;

    public String getBody() {
        return body;
    }

    public SmsEntity() {
    }

    protected SmsEntity(Parcel in) {
        phonenum = in.readString();
        address = in.readString();
        body = in.readString();
        date = in.readLong();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phonenum);
        out.writeString(address);
        out.writeString(body);
        out.writeLong(date);
        out.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmsEntity> CREATOR = new Creator<SmsEntity>() {
        @Override
        public SmsEntity createFromParcel(Parcel in) {
            return new SmsEntity(in);
        }

        @Override
        public SmsEntity[] newArray(int size) {
            return new SmsEntity[size];
        }
    };
}
