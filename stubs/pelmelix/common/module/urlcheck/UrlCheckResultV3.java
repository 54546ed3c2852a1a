// Stand-in for the URL-check cloud SDK's result record (the cloud and SDK cannot be had).
// It only carries what the APK-link pages read: the checked url, the verdict level
// (0 safe, 1 high risk, 2 medium risk, other unknown), rd (1 = an APK was found behind the link)
// and the APK's details in dvB. It travels in the "apk_link_result" intent extra.
package pelmelix.common.module.urlcheck;

import android.os.Parcel;
import android.os.Parcelable;

public class UrlCheckResultV3 implements Parcelable {

    /** The APK behind the link: alP display name, alQ package/app name, alR icon url,
     *  alY virus name, alZ detail text, and its version. */
    public static class ApkDetail {
        public String alP;
        public String alQ;
        public String alR;
        public String alY;
        public String alZ;
        public String versionName;
        public int versionCode;
    }

    public String url;
    public int level;
    public int rd;
    public ApkDetail dvB;

    public UrlCheckResultV3() {
    }

    protected UrlCheckResultV3(Parcel in) {
        url = in.readString();
        level = in.readInt();
        rd = in.readInt();
        if (in.readInt() != 0) {
            dvB = new ApkDetail();
            dvB.alP = in.readString();
            dvB.alQ = in.readString();
            dvB.alR = in.readString();
            dvB.alY = in.readString();
            dvB.alZ = in.readString();
            dvB.versionName = in.readString();
            dvB.versionCode = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeInt(level);
        out.writeInt(rd);
        out.writeInt(dvB == null ? 0 : 1);
        if (dvB != null) {
            out.writeString(dvB.alP);
            out.writeString(dvB.alQ);
            out.writeString(dvB.alR);
            out.writeString(dvB.alY);
            out.writeString(dvB.alZ);
            out.writeString(dvB.versionName);
            out.writeInt(dvB.versionCode);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UrlCheckResultV3> CREATOR = new Creator<UrlCheckResultV3>() {
        @Override
        public UrlCheckResultV3 createFromParcel(Parcel in) {
            return new UrlCheckResultV3(in);
        }

        @Override
        public UrlCheckResultV3[] newArray(int size) {
            return new UrlCheckResultV3[size];
        }
    };
}
