/*
 * Stand-in for the native "bumblebee" SMS rule matcher of the security SDK (not available). The
 * real one matches the sender and the text against rule packages downloaded from the maker's
 * servers; no such packages exist here, so no sender or text is on a rule list: checkTypes reports
 * "no list" (0) for both, matchRule finds no rule, and the level of a category is its bucket of
 * ten (category 40..49 is level 4).
 */
package pelmelix.common.module.bumblebee;

import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.tcc.SmsCheckResult;

public final class SmsRuleMatcher {
    private SmsRuleMatcher() {
    }

    /** One code per asked type (1 address, 2 body): 0 none, 1 black listed, 2 white listed. */
    public static int[] checkTypes(SmsEntity entity, int[] types) {
        if (entity == null || types == null) {
            return null;
        }
        return new int[types.length];
    }

    public static int getMatchLevel(int category) {
        if (category < 0) {
            throw new IllegalArgumentException("no level for category " + category);
        }
        return category / 10;
    }

    /** The rule that matches the sender and text, or null when none does. */
    public static SmsCheckResult matchRule(String address, String body) {
        return null;
    }
}
