package com.tencent.qqpimsecure.service;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.DaoFactory;
import com.tencent.qqpimsecure.dao.ServiceStore;
import com.tencent.qqpimsecure.model.InterceptRule;
import com.tencent.qqpimsecure.model.SmsInterceptListener;
import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resources.AresEngineManager;
import app.resources.BackgroundWorker;
import app.resources.LooperHandler;
import app.resources.ManagerRegistry;
import app.resources.SmsDecision;
import app.resources.SmsInterceptBuilder;
import app.resources.SmsInterceptFacade;
import app.resources.SmsPolicy;

import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsInsertHelper;

public class SmsInterceptManager {
    private static SmsInterceptManager instance = null;

    private boolean initialized = false;
    private SmsInterceptFacade smsFilter;

    /**
     * Read by interceptorCallback on filtering threads and changed by add/removeInterceptor, so
     * every access locks on this list.
     */
    private List<SmsInterceptListener> interceptors = new ArrayList<SmsInterceptListener>();
    /**
     * Rules added with priority 2 go into priorityRules, and any other value into normalRules.
     */
    private List<InterceptRule> normalRules = new ArrayList<InterceptRule>();
    private List<InterceptRule> priorityRules = new ArrayList<InterceptRule>();

    private boolean temporarilyEnabled = false;
    private long lastEnableTime;

    private AresEngineManager interceptorHub;
    private InterceptorThread thread;

    /**
     * Asks listeners in registration order; the first one whose onSms returns true blocks the
     * message, and the rest are not called.
     */
    private SmsDecision interceptorCallback = new SmsDecision() {
        @Override
        public boolean isBlocked(SmsEntity sms) {
            synchronized (interceptors) {
                Iterator<SmsInterceptListener> listener = interceptors.iterator();
                while (listener.hasNext()) {
                    SmsInterceptListener callback = listener.next();
                    if (callback.onSms(sms)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isSuspicious(SmsEntity sms) {
            // Every message is reported as suspicious, whatever its content.
            return true;
        }
    };

    final class InterceptorThread extends HandlerThread implements Handler.Callback {
        private static final int MSG_INIT = 1;
        private static final int MSG_CHECK_NEW_SMS = 2;

        private Handler mHandler;

        /**
         * Separate from the manager's own initialized flag; this one is set only when the whole
         * MSG_INIT body succeeds.
         */
        private boolean initialized = false;

        public InterceptorThread() {
            super("InterceptersRunningThread", -1);
        }

        @Override
        protected void onLooperPrepared() {
            try {
                SmsInterceptManager2.getInstance();
                SmsInterceptBuilder<SmsEntity> builderV2 = SmsInterceptBuilder.forIncomingSms();
                interceptorHub.addCallback(builderV2);
            }
            catch (RuntimeException e) {
            }
            finally {
                // Notifies even after a swallowed failure, so a thread waiting on this object is
                // not left blocked.
                synchronized (this) {
                    notify();
                }
            }
            // Registration runs at the constructor-supplied priority, and only afterwards does the
            // thread drop to background priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    try {
                        // After a success, later MSG_INIT messages do nothing; after a failure the
                        // flag stays false, so the next MSG_INIT retries every step.
                        if (!initialized) {
                            try {
                                SmsInterceptManager2.getInstance();

                                SmsInterceptBuilder<SmsEntity> builderV3 = SmsInterceptBuilder
                                        .forOutgoingSms();
                                interceptorHub.addCallback(builderV3);

                                SmsInterceptBuilder<pelmelix.common.module.aresengine.SmsRecord> builderV4 = SmsInterceptBuilder
                                        .forIncomingCall();
                                interceptorHub.addCallback(builderV4);
                                SmsInterceptBuilder<pelmelix.common.module.aresengine.SmsRecord> builderV5 = SmsInterceptBuilder
                                        .forSystemCall();
                                interceptorHub.addCallback(builderV5);

                                SmsInterceptManager2.getInstance().applyInterceptRules();

                                // A missing listener or a filter base that is not an SmsPolicy
                                // throws a RuntimeException, which the catch swallows, leaving
                                // initialized false.
                                SmsPolicy policy = (SmsPolicy) interceptorHub.getListener(
                                        "incoming_sms").getFilterBase();
                                policy.setFilterCallback(interceptorCallback);

                                QQSecureApplication.getContext().getApplicationContext()
                                        .getContentResolver()
                                        .registerContentObserver(Uri.parse("content://sms"), true,
                                                smsObserver);

                                // Set last, so it becomes true only if every registration before
                                // it completed.
                                initialized = true;
                            }
                            catch (RuntimeException e) {
                            }
                        }
                    }
                    finally {
                        // In finally so that ensureStarted wakes both after success and after
                        // failure.
                        synchronized (this) {
                            notify();
                        }
                    }
                    break;
                // The database query and interception run in a BackgroundWorker task, so this
                // looper is free to take the next request.
                case MSG_CHECK_NEW_SMS:
                    ((BackgroundWorker) ServiceCache
                            .getBaseService(4)).addTask(new Runnable() {
                        @Override
                        public void run() {
                            final ServiceStore store = DaoFactory.getServiceDao();
                            SmsEntity sms = store.querySms(0, 1);
                            if (sms != null && isNewSms(sms)) {
                                if (smsFilter == null) {
                                    smsFilter = ManagerRegistry.getManager(SmsInterceptFacade.class);
                                }
                                sms.origin = 3;
                                smsFilter.intercept(sms,
                                        new SmsInsertHelper() {
                                            @Override
                                            public void insertWithCallback(SmsEntity sms, pelmelix.common.module.aresengine.WriteTask task) {
                                                // The stored copy is deleted only when the write
                                                // task reports that it is done.
                                                if (task != null && task.done) {
                                                    store.deleteSms(sms.id);
                                                }
                                            }
                                        });
                            }
                            else if (sms == null) {
                                // An empty result resets the baseline, so the next message goes
                                // through the first-seen rule in isNewSms.
                                lastSmsId = 0;
                            }
                        }
                    }, "SmsDatabaseObserver onChange");
                    break;
            }
            // Returning false lets the handler's own handleMessage run after this callback, as
            // Handler.Callback defines.
            return false;
        }

        private Handler getHandler() {
            // Built lazily on this thread's looper; HandlerThread.getLooper waits until the looper
            // exists.
            if (mHandler == null)
                mHandler = new LooperHandler(getLooper(), this);

            return mHandler;
        }

        public void requestCheck() {
            // Removing the pending check first merges bursts: three changes 30 ms apart produce
            // one check, 100 ms after the last one.
            getHandler().removeMessages(MSG_CHECK_NEW_SMS);
            getHandler().sendEmptyMessageDelayed(MSG_CHECK_NEW_SMS, 100);
        }

        // runs the init step on this thread and blocks until it is done
        public void ensureStarted() {
            final Handler handlerv2 = getHandler();
            // If the thread has already ended, this returns at once without waiting.
            if (handlerv2 == null || !isAlive())
                return;
            // Priority is raised only while the caller waits for the init step, then lowered
            // again.
            Process.setThreadPriority(getThreadId(), -1);

            handlerv2.sendEmptyMessage(MSG_INIT);

            synchronized (this) {
                // wait(1000) makes the loop recheck about once a second; it exits only when init
                // succeeds or the thread dies, and interrupts are ignored.
                while (isAlive() && !initialized) {
                    try {
                        wait(1000);
                    }
                    catch (InterruptedException e) {
                    }
                }
            }

            Process.setThreadPriority(getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * Runs on the main looper and only forwards each change to the worker thread.
     */
    private ContentObserver smsObserver = new ContentObserver(new LooperHandler(
            Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (thread != null)
                thread.requestCheck();
        }
    };

    private long lastSmsId;

    // a message counts as new if its id grew and it arrived within the last two minutes
    private boolean isNewSms(SmsEntity sms) {
        boolean result = false;
        if (sms != null) {
            long now = System.currentTimeMillis();
            long dtime = now - sms.date;
            // With no baseline, a message older than 30 s only sets lastSmsId. Example: lastSmsId
            // 10, and message 11 dated 5 s ago counts as new; the same message dated 3 minutes ago
            // does not.
            if (lastSmsId == 0 && dtime > 30000L) {
                lastSmsId = sms.id;
            }
            else if (sms.id > lastSmsId && dtime > 0 && dtime < 120000L) {
                lastSmsId = sms.id;
                result = true;
            }
            else {
                // Even a rejected message moves the baseline, so a message older than the newest
                // one seen is never reported later.
                lastSmsId = sms.id;
            }
        }
        return result;
    }

    protected SmsInterceptManager() {
        interceptorHub = ManagerRegistry.getManager(AresEngineManager.class);

        thread = new InterceptorThread();
        thread.start();
    }

    /**
     * Synchronized, so exactly one instance is built and its thread is started only once.
     */
    public static synchronized SmsInterceptManager getInstance() {
        if (instance == null)
            instance = new SmsInterceptManager();

        return instance;
    }

    public synchronized void init() {
        if (!initialized) {
            // Blocks the caller until the worker's init finishes or the thread dies; the flag is
            // then set, so later calls skip this.
            thread.ensureStarted();
            initialized = true;
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void releaseResources() {
        SmsInterceptManager2.getInstance().applyInterceptRules();
    }

    public void addInterceptor(SmsInterceptListener listener) {
        synchronized (interceptors) {
            // Duplicates, judged by equals, are ignored, so a listener is never asked twice about
            // the same message.
            if (!interceptors.contains(listener)) {
                interceptors.add(listener);
            }
        }
    }

    public void removeInterceptor(SmsInterceptListener listener) {
        synchronized (interceptors) {
            interceptors.remove(listener);
        }
    }

    public SmsDecision getInterceptorCallback() {
        return interceptorCallback;
    }

    public void setEnabled(boolean enabled) {
        temporarilyEnabled = enabled;
        // Each call restarts the five-minute window, whether enabling or disabling.
        lastEnableTime = System.currentTimeMillis();
    }

    // the temporary state expires after five minutes
    public boolean isTemporarilyEnabled() {
        if (temporarilyEnabled) {
            long now = System.currentTimeMillis();
            // If the clock reads earlier than lastEnableTime, the state stays on. Enabled at t =
            // 0, a check at 300,001 ms clears it; a check at 300,000 ms still returns true.
            if (now > lastEnableTime && now - lastEnableTime > 300000L) {
                temporarilyEnabled = false;
            }
            else {
                return true;
            }
        }
        return false;
    }

    // keeps the list sorted by descending priority
    @Deprecated
    public void addRule(InterceptRule rule, int priority) {
        List<InterceptRule> integers = null;
        if (priority == 2) {
            integers = priorityRules;
        }
        else {
            integers = normalRules;
        }
        synchronized (integers) {
            if (!integers.contains(rule)) {
                boolean added = false;
                for (int i = 0; i < integers.size(); i++) {
                    InterceptRule item = integers.get(i);
                    // The new rule goes before the first entry with a lower priority, after any
                    // equal ones: adding 3 to [5, 3, 1] gives [5, 3, 3, 1].
                    if (rule.getPriority() <= item.getPriority()) {
                        continue;
                    }
                    else {
                        integers.add(i, rule);
                        added = true;
                        break;
                    }
                }
                // When no entry has a lower priority, including an empty list, the rule goes at
                // the end.
                if (!added) {
                    integers.add(rule);
                }
            }
        }
    }

    public void removeRule(InterceptRule rule, int priority) {
        List<InterceptRule> integers = null;
        if (priority == 2) {
            integers = priorityRules;
        }
        else {
            integers = normalRules;
        }

        synchronized (integers) {
            integers.remove(rule);
        }
    }
}
