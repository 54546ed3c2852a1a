/*
 * Converts scan results between three shapes: a struct of class k into a QScanResultEntity, a
 * QScanResultEntity into a RecordMessage, and AdPluginInfo lists or AdEntry maps into
 * QScanAdPluginEntity lists. Each method is static, returns null for null input, and copies fields
 * one by one without changing its source. Plugin entries join two 32-bit ints into one long.
 * Boolean and int flags on the entity are packed into the priority and state bit masks of
 * RecordMessage.
 */
package app.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelmelix.common.internal.utils.e;
import pelmelix.common.module.qscanner.QScanAdPluginEntity;
import pelmelix.common.module.qscanner.QScanResultEntity;

public class ScanResultConverter {

    /**
     * Package details are copied from the nested ckB object and the remaining fields from the
     * struct itself; a null ckB makes this throw NullPointerException.
     */
    public static QScanResultEntity toQScanResult(pelmelix.fg.module.qscanner.k qScanResultStruct) {
        if (qScanResultStruct == null) {
            return null;
        }
        QScanResultEntity qScanResultEntity = new QScanResultEntity();
        qScanResultEntity.packageName = qScanResultStruct.ckB.aqS;
        qScanResultEntity.Rq = qScanResultStruct.ckB.Rq;
        qScanResultEntity.version = qScanResultStruct.ckB.version;
        qScanResultEntity.versionCode = qScanResultStruct.ckB.versionCode;
        qScanResultEntity.Wm = qScanResultStruct.ckB.Wm;
        qScanResultEntity.cba = qScanResultStruct.ckB.cba;
        qScanResultEntity.cbb = qScanResultStruct.ckB.cbb;
        qScanResultEntity.size = qScanResultStruct.ckB.size;
        qScanResultEntity.type = qScanResultStruct.type;
        qScanResultEntity.VG = qScanResultStruct.VG;
        qScanResultEntity.cbc = qScanResultStruct.cbc;
        qScanResultEntity.name = qScanResultStruct.name;
        qScanResultEntity.label = qScanResultStruct.label;
        qScanResultEntity.cbd = qScanResultStruct.cbd;
        qScanResultEntity.url = qScanResultStruct.url;
        qScanResultEntity.aD = qScanResultStruct.aaN;
        qScanResultEntity.O = qScanResultStruct.O;
        qScanResultEntity.fe = qScanResultStruct.cKU;
        // The plugin list is converted element by element; a null list stays null.
        qScanResultEntity.mK = toAdPluginEntities(qScanResultStruct.mK);
        qScanResultEntity.name = qScanResultStruct.name;
        qScanResultEntity.category = qScanResultStruct.category;
        return qScanResultEntity;
    }

    /**
     * The state argument becomes the record's code; data and priority start cleared before the bit
     * fields are built.
     */
    public static RecordMessage toScanResult(QScanResultEntity qScanResultEntity, int state) {
        if (qScanResultEntity == null) {
            return null;
        }
        RecordMessage result = new RecordMessage();
        result.code = state;
        result.data = null;
        result.sender = qScanResultEntity.packageName;
        result.signature = e.ev(qScanResultEntity.cbb);
        // chunks is built only when ewS has more than one entry, with each string passed through
        // e.ev in order; with zero or one entry, chunks is left unset.
        if ((qScanResultEntity.ewS != null) && (qScanResultEntity.ewS.size() > 1)) {
            result.chunks = new ArrayList<byte[]>();
            for (String chunk : qScanResultEntity.ewS) {
                result.chunks.add(e.ev(chunk));
            }
        }
        result.timestamp = qScanResultEntity.size;
        result.subject = qScanResultEntity.Rq;
        result.flags = qScanResultEntity.versionCode;
        result.body = qScanResultEntity.version;
        result.priority = 0;
        // Priority bits: a cba of 1 sets the values 1 and 2, a cba of 0 sets 2 only, and in either
        // case crS adds 4. For example, cba 1 with crS true gives 7, cba 0 with crS false gives 2,
        // and any other cba gives 0.
        if (qScanResultEntity.cba == 1) {
            result.priority |= 1;
        }
        if ((qScanResultEntity.cba == 1) || (qScanResultEntity.cba == 0)) {
            result.priority |= 2;
            if (qScanResultEntity.crS) {
                result.priority |= 4;
            }
        }
        result.address = qScanResultEntity.fe;
        result.type = qScanResultEntity.aD;
        result.threadId = qScanResultEntity.cbc;
        result.count = qScanResultEntity.category;
        // tokens lists the ids of the plugin entries in their order, or is null when there are
        // none.
        if ((qScanResultEntity.mK == null) || (qScanResultEntity.mK.size() == 0)) {
            result.tokens = null;
        } else {
            ArrayList<Integer> localTokens = new ArrayList<Integer>(qScanResultEntity.mK.size());
            for (QScanAdPluginEntity info : qScanResultEntity.mK) {
                localTokens.add(Integer.valueOf(info.id));
            }
            result.tokens = localTokens;
        }
        // cbi adds 1 and cbj adds 2, so with both set the state is 3.
        result.state = 0;
        if (qScanResultEntity.cbi) {
            result.state |= 1;
        }
        if (qScanResultEntity.cbj) {
            result.state |= 2;
        }
        result.read = qScanResultEntity.aKF;
        result.seen = qScanResultEntity.O;
        result.version = qScanResultEntity.Tb;
        return result;
    }

    /**
     * The capacity is one more than the input size; each AdPluginInfo becomes one entity, and the
     * input order is kept.
     */
    private static ArrayList<QScanAdPluginEntity> toAdPluginEntities(List<AdPluginInfo> mAdPluginInfos) {
        if (mAdPluginInfos == null) {
            return null;
        }
        int nSize = mAdPluginInfos.size();
        final ArrayList<QScanAdPluginEntity> mArrayList = new ArrayList<QScanAdPluginEntity>(nSize + 1);
        for (final AdPluginInfo mAdPluginInfo : mAdPluginInfos) {
            final QScanAdPluginEntity mQScanAdPluginEntity = new QScanAdPluginEntity();
            mQScanAdPluginEntity.id = mAdPluginInfo.id;
            mQScanAdPluginEntity.type = mAdPluginInfo.type;
            // The high half is shifted into the upper 32 bits and OR-ed with the low half; for
            // valueHigh 1 and valueLow 5 the result is 4294967296 + 5 = 4294967301.
            mQScanAdPluginEntity.tt = ((long) mAdPluginInfo.valueHigh) << 32 | mAdPluginInfo.valueLow;
            // The string lists are assigned, not copied, so the entity and the AdPluginInfo share
            // the same list objects.
            mQScanAdPluginEntity.mG = mAdPluginInfo.dataList;
            mQScanAdPluginEntity.mH = mAdPluginInfo.extraList;
            mQScanAdPluginEntity.name = mAdPluginInfo.name;
            mArrayList.add(mQScanAdPluginEntity);
        }
        return mArrayList;
    }

    /**
     * Looks up each id in the map and builds an entity from the matching AdEntry, packing
     * valueHigh and valueLow as above; a null for either argument gives null.
     */
    public static ArrayList<QScanAdPluginEntity> buildAdPluginEntities(ArrayList<Integer> pluginIds,
                                                                       Map<Integer, AdEntry> mAdEntry) {
        if ((pluginIds == null) || (mAdEntry == null)) {
            return null;
        }
        ArrayList<QScanAdPluginEntity> list = new ArrayList<QScanAdPluginEntity>();
        for (Integer id : pluginIds) {
            AdEntry entry = mAdEntry.get(id);
            // Ids with no map entry are skipped, so the result can be shorter than pluginIds and
            // is empty when none match; a repeated id yields a repeated entity.
            if (entry == null) {
                continue;
            }
            QScanAdPluginEntity pluginEntity = new QScanAdPluginEntity();
            pluginEntity.id = id.intValue();
            pluginEntity.type = entry.type;
            pluginEntity.tt = ((long) entry.valueHigh << 32 | entry.valueLow);
            pluginEntity.mG = entry.dataList;
            pluginEntity.mH = entry.extraList;
            pluginEntity.name = entry.name;
            list.add(pluginEntity);
        }
        return list;
    }
}
