package app.resources;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * The back engine's start, as BackEngine asks for it once its service is created: records when
 * the back start began (for the startup timings) and counts the starts of this process.
 */
public class StartupManager extends BaseManager {
    private long startTime;
    private int startCount;

    @Override
    public void init(Context context) {
        register(this);
    }

    public synchronized void init() {
        startTime = System.currentTimeMillis();
        startCount++;
        PerfStatManager.getInstance().setBackStart(startTime);
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStartCount() {
        return startCount;
    }
}
