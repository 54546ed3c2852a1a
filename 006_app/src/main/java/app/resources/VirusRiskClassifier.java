/*
 * Classifies a virus record from its entity's flags: a numeric risk level, whether it can be
 * cleaned, and whether it qualifies for isolation, which needs level 1.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;

import pelmelix.common.module.qscanner.QScanResultEntity;

public class VirusRiskClassifier {
    /**
     * Returns 0 for a null record or entity and for aD 0, and 7 for a special risk. Otherwise the
     * first matching branch decides: category bit 512 or cbi gives 1, 4 or 8; cbj gives 2, 5 or 9;
     * the rest give 3 or 10. For example aD 1, not special, with cbj set, cbi false and bit 512
     * clear gives 2.
     */
    public static int getRiskLevel(VirusRecord record) {
        int currRiskType = 0;
        if (record == null || record.entity == null) {
            return 0;
        }
        if (record.entity.aD != 0) {
            if (record.isSpecialRisk()) {
                return 7;
            }
            if (record.entity.cbi || (record.entity.category & 512) == 512) {
                // Level 1 is kept when bit 512 is set or aD is 1; only cbi without that bit and
                // with aD other than 1 splits into 4 or 8 by whether both bfH and bfI are present.
                if ((record.entity.category & 512) == 0 && record.entity.aD != 1) {
                    if (record.entity.bfH != null && record.entity.bfI != null) {
                        currRiskType = 4;
                    } else {
                        currRiskType = 8;
                    }
                } else {
                    currRiskType = 1;
                }
                return currRiskType;
            } else if (record.entity.cbj) {
                if (record.entity.aD == 1) {
                    currRiskType = 2;
                } else if (record.entity.bfH == null || record.entity.bfI == null) {
                    currRiskType = 9;
                } else {
                    currRiskType = 5;
                }
                return currRiskType;
            } else {
                if (record.entity.aD == 1) {
                    currRiskType = 3;
                } else {
                    currRiskType = 10;
                }
                return currRiskType;
            }
        }
        return 0;
    }

    /**
     * True only for cba 0, aD other than 1, both bfH and bfI present, and cbi, cbj or a clear bit
     * 512; an entity with aD 0 can pass.
     */
    public static boolean isCleanable(VirusRecord record) {
        if (record == null || record.entity == null) {
            return false;
        }
        QScanResultEntity entity = record.entity;
        if (entity.cba != 0 || entity.aD == 1) {
            return false;
        }
        if ((entity.cbi || entity.cbj || (entity.category & 512) == 0) && entity.bfH != null && entity.bfI != null) {
            return true;
        }
        return false;
    }

    /**
     * Requires level 1, a record not yet handled, and an installed app.
     */
    public static boolean isIsolationSafe(VirusRecord record) {
        if (record == null || record.entity == null) {
            return false;
        }
        if (getRiskLevel(record) != 1 || record.handled || !record.isInstalledApp()) {
            return false;
        }
        return true;
    }
}
