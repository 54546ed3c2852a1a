/*
 * Stand-in for the security SDK's readiness flag (pelmelix.common.SdkStatus). The SDK is ready once
 * its context is set up (PELMELIXContext has an application context).
 */
package pelmelix.common;

public class SdkStatus {

    public static boolean isReady() {
        try {
            return PELMELIXContext.getApplicaionContext() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
