package app.resources;

/** One engine rule that matched an SMS (its type and id), as reported with the SMS. */
public class RuleInfo {
    public int ruleType;
    public int ruleId;

    public RuleInfo(int ruleType, int ruleId) {
        this.ruleType = ruleType;
        this.ruleId = ruleId;
    }
}
