/*
 * Stand-in for the native SMS check engine's matched-rule record (type and id of a rule).
 */
package pelmelix.common.tcc;

public class MRuleTypeID {
    public int ruleType;
    public int ruleID;

    public MRuleTypeID(int ruleType, int ruleID) {
        this.ruleType = ruleType;
        this.ruleID = ruleID;
    }
}
