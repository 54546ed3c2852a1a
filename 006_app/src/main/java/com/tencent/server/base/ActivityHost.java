package com.tencent.server.base;

/**
 * Makes host service 2 (ServiceCache.getBaseService(2)), the stack of page activities.
 */
public class ActivityHost {
    private static ActivityStack sStack;

    public static synchronized ActivityStack getActivityService() {
        if (sStack == null) {
            sStack = new ActivityStack();
        }
        return sStack;
    }
}
