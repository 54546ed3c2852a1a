package pelmelix.common.internal.utils;

import android.content.Context;

import pelmelix.common.PELMELIXContext;

/**
 * SDK start-up for the module host service (BackService.onCreate): the SDK's application context
 * is looked up once here, before any module registered with the service asks for it.
 */
public final class r {

    public static boolean p(Context service) {
        return service != null && PELMELIXContext.getApplicaionContext() != null;
    }
}
