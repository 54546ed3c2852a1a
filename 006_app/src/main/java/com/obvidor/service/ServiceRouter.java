/*
 * Routes each NotificationHost call to one of two singleton notice implementations, chosen by the
 * process type read once in the constructor: 0 goes to NtServiceFrontImpl, 1 to NtServiceBackImpl.
 * Every method repeats the same branch and returns the callee's int unchanged. Any other process
 * type yields -999, except in getState, which throws instead. Several methods forward to callees
 * with different names, so the code below, not the interface names, defines what each call does.
 */
package com.obvidor.service;

import android.content.Intent;

import com.tencent.server.base.BaseHelper;

import app.resources.NotificationHost;
import app.resources.NtServiceBackImpl;
import app.resources.NtServiceFrontImpl;

public class ServiceRouter implements NotificationHost {
    /**
     * Process type fixed at construction and not reassigned in this class; only the values 0 and 1
     * reach an implementation.
     */
    int mode;
    /**
     * Static, so each new ServiceRouter overwrites the value shared by all instances; nothing in
     * this class reads it.
     */
    public static long sessionId;

    /**
     * Later calls on this instance route by the stored mode, not by a fresh process-type lookup.
     */
    public ServiceRouter(long sid) {
        sessionId = sid;
        mode = BaseHelper.getProcessType();
    }

    @Override
    public int showWithFlag(int i, String s, String t, boolean b) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().showNotice(i, s, t, b);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().showNotice(i, s, t, b);
        }
        // Sentinel for an unmatched mode, used by every int-returning method here. For example, a
        // process type of 2 returns -999 without calling either implementation.
        return -999;
    }

    @Override
    public int sendNotification(NotificationHost.BaseNotifyData data) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().sendNotification(data);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().sendNotification(data);
        }
        return -999;
    }

    @Override
    public int sendExpanded(NotificationHost.ExpandedNotifyData data) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().sendExpanded(data);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().sendExpanded(data);
        }
        return -999;
    }

    /**
     * Forwards priority to cancelNotice on the selected side.
     */
    @Override
    public int queryStatusA(int priority) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().cancelNotice(priority);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().cancelNotice(priority);
        }
        return -999;
    }

    /**
     * The two branches call different methods: showNotification on the front side,
     * showTickerNotice on the back side, with the same arguments.
     */
    @Override
    public int showNotification(int i, String s, String t, int i1, Intent intent) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().showNotification(i, s, t, i1, intent);
        } else if (this.mode == 1) {
            // the progress notice (ticker, title, progress): the back side draws it
            return NtServiceBackImpl.getInstance().showTickerNotice(i, s, t, i1, intent);
        }
        return -999;
    }

    @Override
    public int showForChannel(String action, String value, int k1, int k2, Intent intent) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().updateNumberNotice(action, value, k1, k2, intent);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().updateNumberNotice(action, value, k1, k2, intent);
        }
        return -999;
    }

    @Override
    public int showForSim(String s, int i1, int i2, Intent intent) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().updateNumber(s, i1, i2, intent);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().updateNumber(s, i1, i2, intent);
        }
        return -999;
    }

    /**
     * Forwards flags to clearNumber.
     */
    @Override
    public int queryStatusB(int flags) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().clearNumber(flags);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().clearNumber(flags);
        }
        return -999;
    }

    /**
     * Passes packageReplaceState straight to setAntiDisturbMode as its mode argument.
     */
    @Override
    public int queryStatusC(int packageReplaceState) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().setAntiDisturbMode(packageReplaceState);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().setAntiDisturbMode(packageReplaceState);
        }
        return -999;
    }

    /**
     * Forwards to setProgress with progress, max and the string in that order.
     */
    @Override
    public int cancelNotification(int progress, int max, String s) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().setProgress(progress, max, s);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().setProgress(progress, max, s);
        }
        return -999;
    }

    /**
     * Hands the intent to setWifiIntent on the selected side.
     */
    @Override
    public int handleIntent(Intent intent) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().setWifiIntent(intent);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().setWifiIntent(intent);
        }
        return -999;
    }

    /**
     * Forwards the ActionInfo to showCustomNotice.
     */
    @Override
    public int sendLegacy(NotificationHost.ActionInfo info) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().showCustomNotice(info);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().showCustomNotice(info);
        }
        return -999;
    }

    /**
     * Forwards state to switchStatus.
     */
    @Override
    public int queryStatusD(int state) {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().switchStatus(state);
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().switchStatus(state);
        }
        return -999;
    }

    /**
     * Unlike the other methods, an unmatched mode throws rather than returning -999, so callers
     * must handle the checked Exception. Otherwise it returns getStatus2 from the selected side.
     */
    @Override
    public int getState() throws Exception {
        if (this.mode == 0) {
            return NtServiceFrontImpl.getInstance().getStatus2();
        } else if (this.mode == 1) {
            return NtServiceBackImpl.getInstance().getStatus2();
        } else {
            throw new Exception("unknown process");
        }
    }
}
