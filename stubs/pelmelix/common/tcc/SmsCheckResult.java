/*
 * Stand-in for the native SMS check engine's result record (pelmelix.common.tcc, not available):
 * the final action (1 pass, 2 suspicious, 3 block), its reason, the minus mark, the content type,
 * the rules that matched and the risk fields copied onto the SMS.
 */
package pelmelix.common.tcc;

import java.util.ArrayList;

public class SmsCheckResult {
    public int uiFinalAction;
    public int uiActionReason;
    public int uiMinusMark;
    public int uiContentType;
    public int uiShowRiskName;
    public int sRiskClassify;
    public int sRiskReach;
    public String sRiskName;
    public String sRiskUrl;
    /** The rule (keyword or number) that matched, when a rule matched. */
    public String sRule;
    public ArrayList<MRuleTypeID> stRuleTypeID = new ArrayList<MRuleTypeID>();
}
