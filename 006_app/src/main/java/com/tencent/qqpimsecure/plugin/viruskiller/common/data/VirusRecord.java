package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import pelmelix.common.module.qscanner.QScanResultEntity;

/**
 * One risky item the scan found, with what was done about it. The key is the package name for an
 * installed app (entity.cba 0) and the file path otherwise. Two records are equal when their keys
 * are. operType: 0 nothing done, 7 isolated, 8 trusted by the user, 9 handled by uninstall/fix.
 */
public class VirusRecord implements Parcelable {
    public static final int OPER_NONE = 0;
    public static final int OPER_ISOLATED = 7;
    public static final int OPER_TRUSTED = 8;
    public static final int OPER_HANDLED = 9;

    public QScanResultEntity entity;
    public String uniqueKey;
    public int riskType;
    public int operType;
    public boolean handled;
    public long time;

    public VirusRecord(QScanResultEntity entity) {
        this.entity = entity;
        this.riskType = entity == null ? 0 : entity.aD;
        this.uniqueKey = makeKey(entity);
        this.time = System.currentTimeMillis();
    }

    protected VirusRecord(Parcel in) {
        entity = in.readParcelable(QScanResultEntity.class.getClassLoader());
        uniqueKey = in.readString();
        riskType = in.readInt();
        operType = in.readInt();
        handled = in.readInt() != 0;
        time = in.readLong();
    }

    private static String makeKey(QScanResultEntity e) {
        if (e == null) {
            return "";
        }
        if (e.cba == 0 && e.packageName != null) {
            return e.packageName;
        }
        return e.Wm != null ? e.Wm : String.valueOf(e.packageName);
    }

    public String getKey() {
        return uniqueKey;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getRecordKey() {
        return uniqueKey;
    }

    public boolean isHandled() {
        return handled || operType == OPER_HANDLED;
    }

    public boolean isIgnored() {
        return operType == OPER_TRUSTED;
    }

    public boolean isInstalledApp() {
        return entity != null && entity.cba == 0;
    }

    public boolean isApkFile() {
        return entity != null && entity.cba == 1;
    }

    /** A flaw of the system itself (not an app or a file). */
    public boolean isSystemFlaw() {
        return entity != null && entity.cba == 2;
    }

    public boolean isSystemRisk() {
        return isSystemFlaw();
    }

    /** System flaws are fixed with root rights. */
    public boolean isRootRecord() {
        return isSystemFlaw();
    }

    public boolean isSpecialRisk() {
        return riskType == 7;
    }

    /** Suspicious: a risk of the lowest level (3) that the engine is not sure of. */
    public boolean isSuspicious() {
        return entity != null && entity.aD != 0 && entity.riskLevel == 3;
    }

    /** A risky file on the storage: the detail page clears (deletes) it. */
    public boolean isRiskRecordType() {
        return isApkFile() && entity.aD != 0 && !isSuspicious();
    }

    /** An installed app: the detail page uninstalls, repairs or replaces it. */
    public boolean isNormalRecordType() {
        return entity == null || isInstalledApp();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirusRecord && uniqueKey != null && uniqueKey.equals(((VirusRecord) o).uniqueKey);
    }

    @Override
    public int hashCode() {
        return uniqueKey == null ? 0 : uniqueKey.hashCode();
    }

    @Override
    public String toString() {
        return uniqueKey + "/" + riskType + "/" + operType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(entity, flags);
        out.writeString(uniqueKey);
        out.writeInt(riskType);
        out.writeInt(operType);
        out.writeInt(handled ? 1 : 0);
        out.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VirusRecord> CREATOR = new Creator<VirusRecord>() {
        @Override
        public VirusRecord createFromParcel(Parcel in) {
            return new VirusRecord(in);
        }

        @Override
        public VirusRecord[] newArray(int size) {
            return new VirusRecord[size];
        }
    };
}
