/*
 * Stand-in for the native "bumblebee" SMS check engine of the security SDK (not available). The
 * real engine scores a message with cloud-fed models; here a message is judged only by what can be
 * seen locally: a text with a web link from a sender that is not a phone number is suspicious
 * (action 2, content type 102 = link), everything else passes (action 1). No risk name is set.
 */
package pelmelix.common.module.bumblebee;

import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.tcc.SmsCheckInput;
import pelmelix.common.tcc.SmsCheckResult;

public final class BumblebeeEngine {
    private BumblebeeEngine() {
    }

    public static SmsCheckResult check(SmsCheckInput input, SmsEntity entity) {
        if (input == null) {
            return null;
        }
        SmsCheckResult r = new SmsCheckResult();
        String body = input.sSms == null ? "" : input.sSms.toLowerCase();
        String sender = input.sSender == null ? "" : input.sSender;
        boolean link = body.contains("http://") || body.contains("https://") || body.contains("www.");
        boolean phoneSender = sender.replaceAll("[+\\- ]", "").matches("\\d{5,}");
        if (link && !phoneSender) {
            r.uiFinalAction = 2;
            r.uiActionReason = 2;
            r.uiContentType = 102;
        } else {
            r.uiFinalAction = 1;
            r.uiActionReason = 0;
        }
        return r;
    }

    public static SmsCheckResult checkQuick(SmsCheckInput input, SmsEntity entity) {
        return check(input, entity);
    }
}
