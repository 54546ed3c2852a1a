package uilib.frame;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * What the host and the library know of a shown page: whether it is resumed, finishing or busy.
 * It also gives the context that views built outside a page (list items and the like) use: the
 * activity of the page shown last, or the application context when none is alive (the host's
 * context before any page was shown).
 */
public abstract class FrameContext {

    private static Context sAppContext;
    private static WeakReference<Activity> sCurrent;

    /** Called by the host activity when it shows a page. */
    static void setCurrentActivity(Activity activity) {
        sAppContext = activity.getApplicationContext();
        sCurrent = new WeakReference<Activity>(activity);
    }

    public static Context getContext() {
        Activity activity = sCurrent == null ? null : sCurrent.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        if (sAppContext == null && TaskExecutor.getFrameHost() != null) {
            return TaskExecutor.getFrameHost().getContext();
        }
        // before any page activity ran in this process (a host screen opened first): the app
        return sAppContext != null ? sAppContext : com.obvidor.util.ProcessUtil.appContext();
    }

    public abstract boolean isResumed();

    public abstract boolean isFinishing();

    /** A busy page (a scan or an operation under way) asks the host not to interrupt it. */
    public abstract boolean isBusy();
}
