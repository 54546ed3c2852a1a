/*
 * Stand-in for the native SMS check engine's summary (pelmelix.common.tcc.MMatchSysResult): final
 * action, reason, minus mark, content type, a status value and the matched rules.
 */
package pelmelix.common.tcc;

import java.util.ArrayList;

public class MMatchSysResult {
    public int finalAction;
    public int actionReason;
    public int minusMark;
    public int contentType;
    public int status;
    public ArrayList<MRuleTypeID> ruleTypeID;

    public MMatchSysResult(int finalAction, int actionReason, int minusMark, int contentType, int status,
            ArrayList<MRuleTypeID> ruleTypeID) {
        this.finalAction = finalAction;
        this.actionReason = actionReason;
        this.minusMark = minusMark;
        this.contentType = contentType;
        this.status = status;
        this.ruleTypeID = ruleTypeID != null ? ruleTypeID : new ArrayList<MRuleTypeID>();
    }

    public MMatchSysResult(SmsCheckResult r) {
        this(r.uiFinalAction, r.uiActionReason, r.uiMinusMark, r.uiContentType, 0, r.stRuleTypeID);
    }
}
