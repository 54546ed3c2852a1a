/*
 * Carries one scan result as an Android Parcelable, so it can be put in a Parcel and rebuilt from
 * it. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so both
 * sides must change together: adding, removing or reordering a field on one side only shifts every
 * later read. Seven flags travel packed in one boolean array, two more as ints, and the ad plugin
 * list comes last behind a count. Fields typed Object are not written, so an entity rebuilt from a
 * parcel has them null.
 */
package pelmelix.common.module.qscanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One scanned item (installed app or APK file) and what the scanner said about it.
 * aD is the risk type (0 = safe); cba is the source (0 installed app, 1 APK file);
 * Wm is the file path; cbb the signature hash; Rq the display name; cbh the virus id.
 */
public class QScanResultEntity implements Parcelable {
    public String packageName;
    public String appName;
    public String Rq;
    public String version;
    public int versionCode;
    public long size;
    public String Wm;
    public int cba;
    public String cbb;
    public int type;
    public int VG;
    public int cbc;
    public String cbd;
    public String name;
    public String label;
    public String url;
    public int aD;
    public int O;
    public String fe;
    /**
     * Ad plugins of the item; null and empty stay apart in the parcel (count -1 versus 0).
     */
    public ArrayList<QScanAdPluginEntity> mK;
    public int category;
    public ArrayList<String> ewS;
    public boolean crS;
    public boolean cbi;
    public boolean cbj;
    public boolean aKF;
    public int Tb;
    public String bfH;
    public String bfI;
    public int cbh;
    public boolean cbl;
    public int detailCode;
    public boolean inBlackList;
    public boolean inWhiteList;
    public String digest;
    public int scanType;
    public String md5;
    public String filePath;
    public String fileHash;
    public Object behaviorList;
    public int riskLevel;
    public int flag;
    public String description;
    public String advice;
    public String virusName;
    public String virusDetail;
    public int apkType;
    public int sourceType;
    public Object certInfo;
    public Object cloudInfo;
    public Object pluginInfo;
    public Object adInfo;
    public int resultCode;
    public Object extraInfo;
    public int systemFlag;
    public int installFlag;
    public long scanTime;
    public Object dexInfo;
    public Object tagInfo;
    /** System flaw id (cba 2), ROM virus flag, payment / account-theft risk, description kind. */
    public int flawId;
    public int romFlag;
    public boolean payRisk;
    public boolean stealAccount;
    public int descriptionType;
    /** Handled-file id and the report key/value a detail page sends. */
    public String fileId;
    public String reportKey;
    public String reportValue;

    /**
     * Empty entity for a scanner to fill field by field; every field starts at its Java default.
     */
    public QScanResultEntity() {
    }

    /**
     * Rebuilds an entity from a parcel positioned at data written by writeToParcel; each read must
     * match the type and position of its write, or every later field comes back shifted or
     * garbled.
     */
    protected QScanResultEntity(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        Rq = in.readString();
        version = in.readString();
        versionCode = in.readInt();
        size = in.readLong();
        Wm = in.readString();
        cba = in.readInt();
        cbb = in.readString();
        type = in.readInt();
        VG = in.readInt();
        cbc = in.readInt();
        cbd = in.readString();
        name = in.readString();
        label = in.readString();
        url = in.readString();
        aD = in.readInt();
        O = in.readInt();
        fe = in.readString();
        category = in.readInt();
        // A list written as null comes back null here, not empty.
        ewS = in.createStringArrayList();
        // The array must have the same length as the seven written by writeToParcel, since
        // readBooleanArray rejects a parcel array of another length; the index order crS, cbi,
        // cbj, aKF, cbl, inBlackList, inWhiteList is shared with the write side.
        boolean[] b = new boolean[7];
        in.readBooleanArray(b);
        crS = b[0];
        cbi = b[1];
        cbj = b[2];
        aKF = b[3];
        cbl = b[4];
        inBlackList = b[5];
        inWhiteList = b[6];
        Tb = in.readInt();
        bfH = in.readString();
        bfI = in.readString();
        cbh = in.readInt();
        detailCode = in.readInt();
        digest = in.readString();
        scanType = in.readInt();
        md5 = in.readString();
        filePath = in.readString();
        fileHash = in.readString();
        riskLevel = in.readInt();
        flag = in.readInt();
        description = in.readString();
        advice = in.readString();
        virusName = in.readString();
        virusDetail = in.readString();
        apkType = in.readInt();
        sourceType = in.readInt();
        resultCode = in.readInt();
        systemFlag = in.readInt();
        installFlag = in.readInt();
        scanTime = in.readLong();
        flawId = in.readInt();
        romFlag = in.readInt();
        // Written as 1 or 0; any non-zero int reads as true.
        payRisk = in.readInt() != 0;
        stealAccount = in.readInt() != 0;
        descriptionType = in.readInt();
        fileId = in.readString();
        reportKey = in.readString();
        reportValue = in.readString();
        // A count of -1 means the list was null, so mK stays null; 0 gives an empty list. Each
        // plugin's fields follow in the order id, type, name, tt, mG, mH.
        int n = in.readInt();
        if (n >= 0) {
            mK = new ArrayList<QScanAdPluginEntity>(n);
            for (int i = 0; i < n; i++) {
                QScanAdPluginEntity p = new QScanAdPluginEntity();
                p.id = in.readInt();
                p.type = in.readInt();
                p.name = in.readString();
                p.tt = in.readLong();
                p.mG = in.createStringArrayList();
                p.mH = in.createStringArrayList();
                mK.add(p);
            }
        }
    }

    /**
     * Writes every non-Object field in the fixed order the Parcel constructor reads; flags are
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(appName);
        out.writeString(Rq);
        out.writeString(version);
        out.writeInt(versionCode);
        out.writeLong(size);
        out.writeString(Wm);
        out.writeInt(cba);
        out.writeString(cbb);
        out.writeInt(type);
        out.writeInt(VG);
        out.writeInt(cbc);
        out.writeString(cbd);
        out.writeString(name);
        out.writeString(label);
        out.writeString(url);
        out.writeInt(aD);
        out.writeInt(O);
        out.writeString(fe);
        out.writeInt(category);
        out.writeStringList(ewS);
        // Packing the seven flags into one array ties their order to the indexes read back in the
        // constructor.
        out.writeBooleanArray(new boolean[] {crS, cbi, cbj, aKF, cbl, inBlackList, inWhiteList});
        out.writeInt(Tb);
        out.writeString(bfH);
        out.writeString(bfI);
        out.writeInt(cbh);
        out.writeInt(detailCode);
        out.writeString(digest);
        out.writeInt(scanType);
        out.writeString(md5);
        out.writeString(filePath);
        out.writeString(fileHash);
        out.writeInt(riskLevel);
        out.writeInt(flag);
        out.writeString(description);
        out.writeString(advice);
        out.writeString(virusName);
        out.writeString(virusDetail);
        out.writeInt(apkType);
        out.writeInt(sourceType);
        out.writeInt(resultCode);
        out.writeInt(systemFlag);
        out.writeInt(installFlag);
        out.writeLong(scanTime);
        out.writeInt(flawId);
        out.writeInt(romFlag);
        out.writeInt(payRisk ? 1 : 0);
        out.writeInt(stealAccount ? 1 : 0);
        out.writeInt(descriptionType);
        out.writeString(fileId);
        out.writeString(reportKey);
        out.writeString(reportValue);
        // A null list is marked with -1 so the reader can tell it from an empty one; two plugins,
        // for example, write 2 and then two six-field records.
        if (mK == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mK.size());
            for (QScanAdPluginEntity p : mK) {
                out.writeInt(p.id);
                out.writeInt(p.type);
                out.writeString(p.name);
                out.writeLong(p.tt);
                out.writeStringList(p.mG);
                out.writeStringList(p.mH);
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Short log form joining packageName, aD and riskLevel with slashes, e.g. "pkg/3/2"; a
        // null packageName prints as "null".
        return packageName + "/" + aD + "/" + riskLevel;
    }

    /**
     * Factory the Parcelable mechanism looks up to rebuild single entities and arrays of them.
     */
    public static final Creator<QScanResultEntity> CREATOR = new Creator<QScanResultEntity>() {
        @Override
        public QScanResultEntity createFromParcel(Parcel in) {
            return new QScanResultEntity(in);
        }

        @Override
        public QScanResultEntity[] newArray(int size) {
            return new QScanResultEntity[size];
        }
    };
}
