package app.resources;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * Reports, 2 s after the fore engine is ready, how long this start took: from the application's
 * start to now (mode 1) and to the back engine being ready (mode 2), as PerfStatManager mode stats.
 */
public class StartupReporter extends BaseManager {
    private boolean reported;

    @Override
    public void init(Context context) {
        register(this);
    }

    public synchronized void report() {
        if (reported) {
            return;
        }
        reported = true;
        long now = System.currentTimeMillis();
        long start = QQSecureApplication.startTime;
        if (start > 0 && now > start) {
            PerfStatManager.getInstance().reportLongStat(1, now - start, 0);
        }
        long backReady = QQSecureApplication.sBackReadyTime;
        if (start > 0 && backReady > start) {
            PerfStatManager.getInstance().reportLongStat(2, backReady - start, 0);
        }
    }
}
