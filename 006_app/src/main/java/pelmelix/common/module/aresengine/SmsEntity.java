package pelmelix.common.module.aresengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SMS as the SMS service hands it to listeners (received or sent) and as the broadcast center
 * passes it on in a Bundle: the other party's number, the text, the time and the box type.
 */
public class SmsEntity implements Parcelable {
    public String phonenum;
    public String body;
    public long date;
    public int type;

    public SmsEntity() {
    }

    protected SmsEntity(Parcel in) {
        phonenum = in.readString();
        body = in.readString();
        date = in.readLong();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phonenum);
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
