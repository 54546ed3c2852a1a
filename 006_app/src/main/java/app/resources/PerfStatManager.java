/*
 * Collects app performance statistics in one process-wide singleton and sends them as events
 * through a shared EventReporter. Timing setters such as setForeStart/End, setBackStart/End and
 * setUiEnd store a timestamp at once, then post a task to base service 7 that turns start/end
 * pairs into durations. recordStartPhase gathers numbered startup phases and reports them when
 * phase 19 arrives. Counters, maxima, CPU totals and durations are kept in StatSettingsDao so they
 * survive restarts. reportFrequency drains them about once a day, along with the thread, UI-task,
 * device and mode queues, and then zeroes what it sent.
 */
package app.resources;

import android.util.Pair;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.PerfLog;
import com.tencent.qqpimsecure.dao.StatSettingsDao;
import com.tencent.qqpimsecure.service.TopActivityChecker;
import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.resources.DeviceDao.DeviceRecord;
import app.resources.ModeDao.ModeRecord;
import app.resources.ThreadPoolModels.TaskInfo;
import app.resources.ThreadTaskMonitor.TaskEntry;
import app.resources.UiTaskQueue.TaskItem;
import pelmelix.common.PELMELIXContext;
import pelmelix.common.internal.utils.DateUtils;

/**
 * 性能统计。<br>
 * 汇总启动耗时、内存、线程、UI任务、设备与模块等统计并上报。
 */
public class PerfStatManager implements StatReporter {
    /**
     * Module id passed as the first argument of every Logger3 call in this class.
     */
    private static final int            LOG_MODULE = 131073;
    /**
     * Caps the entries in one event map: thread and UI task lists are cut to their first 15 items,
     * while device and mode lists are split into batches of 15.
     */
    private static final int            MAX_REPORT_COUNT = 15;
    /**
     * Exclusive upper bound used by isValidDuration; any duration at or above it is logged and
     * dropped instead of reported.
     */
    private static final long           MAX_DURATION_MILLIS = 1000000000000L;

    /**
     * The single event sink for this class; it is also handed to MemoryMonitor and StatCache so
     * their events go through the same reporter.
     */
    private EventReporter               eventReporter;

    private MemoryMonitor               memMonitor;
    private ThreadTaskMonitor           threadMonitor;
    private UiTaskQueue                 uiTaskMonitor;
    /**
     * Created lazily, either by reportIntPair or by the daily reportDev2, so it may be null until
     * one of them runs.
     */
    private DevStatTaskQueue            devStat;
    /**
     * Created lazily, either by reportLongStat or by reportMode2; its queued entries are flushed
     * daily in batches of MAX_REPORT_COUNT.
     */
    private ModeManager                 modeStat;
    /**
     * Each analyzer holds a CPU-tick baseline for this pid; postProStart picks the foreground or
     * background one by process type, and postProAdd adds the delta since that baseline to the
     * persisted totals.
     */
    private ProcessCpuAnalyzer          fgProAnalyzer;
    private ProcessCpuAnalyzer          bgProAnalyzer;
    /**
     * Seeded in the constructor from the persisted foreground PSS value and percentage.
     */
    private MemoryMonitor.PssSampler    pssSampler;
    /**
     * Created on the first reportStrings/reportMap/reportMapWithType call and reset after each
     * daily report.
     */
    private StatCache                   statCache;

    /**
     * Zero means "not set"; the duration code needs both values > 0. The fields are volatile
     * because a caller thread writes them and a scheduler task reads them later.
     */
    private volatile long               foreStartMillis, foreEndMillis; // 前台
    private volatile long               backStartMillis, backEndMillis; // 后台
    /**
     * markUiStart fills the start from the wall clock; the setUiEnd task clears both values after
     * onUiEnd2 has used them.
     */
    private volatile long               uiStartMillis, uiEndMillis;     // UI启动
    /**
     * Highest waiting-task count seen since the last daily report. It is loaded from storage in
     * the constructor, raised by onThreadTaskAdd and zeroed by reportThread2.
     */
    private volatile int                maxThreadCount;
    /**
     * Last foreground duration computed by reportForeTime; onUiEnd2 adds it to the UI duration to
     * get StartTime, and resetTimes does not clear it.
     */
    private volatile long               fgDiffMillis;
    /**
     * Chooses which event name reportForeTime sends: FIRST_SECURE_PAGE_LOAD_TIME_MAIN_VIEW when
     * true, SECURE_PAGE_LOAD_TIME_MAIN_VIEW otherwise.
     */
    private boolean                     slash        = false;

    /**
     * Phase number to timestamp for the current startup run; phase 1 clears it, and phase 19 reads
     * keys 1..19 and then clears it.
     */
    HashMap<Integer, Long>              phaseTimes;
    /**
     * Pair lists stored whole for phase 170 (firstPairs) and phase 180 (secondPairs); they become
     * the AVALUE part of the StartPhase event.
     */
    ArrayList<Pair<Integer, Long>>      firstPairs;
    ArrayList<Pair<Integer, Long>>      secondPairs;

    /**
     * Lazy holder: the JVM initializes this class, and so builds the single instance, only on the
     * first getInstance call.
     */
    private static class Holder {
        public static PerfStatManager instance = new PerfStatManager();
    }

    public static PerfStatManager getInstance() {
        return Holder.instance;
    }

    /**
     * Private so that getInstance is the only way in; it builds the monitors and restores
     * persisted foreground PSS and thread-max values.
     */
    private PerfStatManager() {
        eventReporter = new EventReporter();
        memMonitor = new MemoryMonitor(eventReporter);
        threadMonitor = new ThreadTaskMonitor();
        fgProAnalyzer = new ProcessCpuAnalyzer();
        bgProAnalyzer = new ProcessCpuAnalyzer();
        pssSampler = new MemoryMonitor.PssSampler();
        uiTaskMonitor = new UiTaskQueue();
        // Only the last two arguments come from storage: the foreground PSS value and its
        // percentage, the same pair reportSubViewToTab saves.
        pssSampler.restore(0, 0, 0, StatSettingsDao.getInstance().getFgPssMemValue(),
                StatSettingsDao.getInstance().getFgPssMemPer());
        maxThreadCount = StatSettingsDao.getInstance().getThreadMaxCount();
    }

    /**
     * 时间变化时，重设统计起点。
     */
    public void resetTimes() {
        // Zeroing every start/end pair makes the "> 0" checks in reportForeTime, reportBackTime
        // and onUiEnd2 fail until new times arrive. fgDiffMillis and the phase data are left as
        // they are.
        Logger3.debug(LOG_MODULE, "handleTimeChange()");
        foreStartMillis = 0;
        foreEndMillis = 0;
        backStartMillis = 0;
        backEndMillis = 0;
        uiStartMillis = 0;
        uiEndMillis = 0;
    }

    public void recordStartPhase(int phase, long time, ArrayList<Pair<Integer, Long>> pair) {
        // A negative time is ignored for every phase, including 19, so no report is sent for that
        // call.
        if(time < 0) {
            return;
        }

        // Phases 170 and 180 carry pair lists instead of a time and never enter phaseTimes.
        if(170 == phase) {
            firstPairs = pair;

        }else if(180 == phase){
            secondPairs = pair;
        }
        else{
            // Phase 1 begins a new run, so data left over from an earlier unfinished run is
            // dropped here.
            if (1 == phase) {
                phaseTimes = null;
                firstPairs = null;
                secondPairs = null;
            }

            // Set up lazily because phase 1 and the end of a report both leave it null.
            if(phaseTimes == null) {
                phaseTimes = new HashMap<Integer, Long>();
            }

            phaseTimes.put(phase, time);
        }

        // Phase 19 ends the run and triggers the report. It has just been stored, so phaseTimes is
        // not null here.
        if(19 == phase) {
            final int needBuildno = PELMELIXContext.getIntFromEnvMap("build");
            final int buildno = StatSettingsDao.getInstance().getStartPhaseBuild();
            final int count = StatSettingsDao.getInstance().getStartPhaseCount();
            // The report is sent only while the stored count for the current build is at most 3.
            // On one build the counts 0, 1, 2 and 3 each pass, which gives four reports.
            if(needBuildno == buildno && count > 3) {//满足条件
                Logger3.info(LOG_MODULE, "handleStartPhase()", "enough");
                return;
            }

            // On a new build number the stored count is zeroed and the build is saved before the
            // increment below.
            if(needBuildno != buildno) {
                StatSettingsDao.getInstance().setStartPhaseCount(0);
                StatSettingsDao.getInstance().setStartPhaseBuild(needBuildno);
            }

            // The count is raised before the phases are checked, so a run that fails the
            // completeness check below still uses up one attempt.
            StatSettingsDao.getInstance().setStartPhaseCount(count+1);

            StringBuilder sb0 = new StringBuilder();
            // Needs every phase from 1 to 19. The first missing one logs "err" and returns without
            // clearing, so a later phase 19 can retry. The result is the 19 times in phase order
            // joined with "|", for example "1200|1350|...|2900".
            for (int i = 0; i < 19; i++) {
                Long l = phaseTimes.get(new Integer(i+1));
                if (l == null) {
                    Logger3.info(LOG_MODULE, "handleStartPhase()", "err");
                    return;
                }
                sb0.append(l.toString());
                if (18 != i) {
                    sb0.append("|");
                }
            }

            String tvalueStr = sb0.toString();
            // Gives "170:<pairs>|180:<pairs>"; an empty list adds nothing, so with only phase 170
            // data the result looks like "170:3-40,5-12|".
            String avalueStr = joinPairs(170, firstPairs)
                    + "|" + joinPairs(180, secondPairs);

            Logger3.info(LOG_MODULE, "handleStartPhase()", "tvalueStr", tvalueStr, "avalueStr",
                    avalueStr);


            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TVALUE", tvalueStr);
            map.put("AVALUE", avalueStr);
            eventReporter.reportEvent("StartPhase", true, 0L, map);
            // Cleared after a successful report so the next run starts from phase 1 again.
            phaseTimes = null;
            firstPairs = null;
            secondPairs = null;
        }
    }

    /**
     * Returns "" for a null or empty list; otherwise gives "phase:" and then each pair as
     * "first-second", joined by commas. For example phase 170 with (3,40),(5,12) gives
     * "170:3-40,5-12". Null entries are skipped.
     */
    private String joinPairs(int phase, ArrayList<Pair<Integer, Long>> pairs) {
       if(pairs == null || pairs.size() <= 0) {
           return "";
       }

        StringBuilder sb = new StringBuilder();
        sb.append(phase).append(":");

        final int size = pairs.size();
        for(int i = 0; i < size; i++) {
            Pair<Integer, Long> tmp = pairs.get(i);
            if(tmp == null) {
                continue;
            }

            sb.append(tmp.first).append("-").append(tmp.second);
            if(size-1 != i) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    public void setBackStart(long atTime) {
        Logger3.debug(LOG_MODULE, "handleBackStart()");
        // The field is written before the task is posted, and the task reads it when it runs, so a
        // later setBackStart made before that point is the value it sees.
        backStartMillis = atTime;
        // Base service 7 is cast to TaskScheduler; the work is queued there with argument 1, not
        // run on the calling thread.
        TaskScheduler scheduler = (TaskScheduler) ServiceCache.getBaseService(7);
        scheduler.submitTask(new AbstractTask() {
            @Override
            public void run() {
                PerfLog.record(102, 1, 0, backStartMillis);
                countBackStart();
            }

            @Override
            public String getName() {
                return "onBackStart";
            }
        }, 1);
    }

    public long getBackStart() {
        return backStartMillis;
    }

    public void setBackEnd(long atTime) {
        Logger3.debug(LOG_MODULE, "handleBackEnd()");
        // The queued task logs the end mark and then reportBackTime turns the start/end pair into
        // the background duration.
        backEndMillis = atTime;
        TaskScheduler scheduler = (TaskScheduler) ServiceCache.getBaseService(7);
        scheduler.submitTask(new AbstractTask() {
            @Override
            public void run() {
                PerfLog.record(102, 0, 0, backEndMillis);
                reportBackTime();
            }

            @Override
            public String getName() {
                return "onBackEnd";
            }
        }, 1);
    }

    public long getBackEnd() {
        return backEndMillis;
    }

    public void setForeStart(long atTime) {
        Logger3.debug(LOG_MODULE, "handleForeStart()");
        // Same pattern as setBackStart: store now, then in the queued task log the mark and raise
        // the persisted foreground start counter.
        foreStartMillis = atTime;
        TaskScheduler scheduler = (TaskScheduler) ServiceCache.getBaseService(7);
        scheduler.submitTask(new AbstractTask() {
            @Override
            public void run() {
                PerfLog.record(100, 1, 0, foreStartMillis);
                countForeStart();
            }

            @Override
            public String getName() {
                return "onForeStart";
            }
        }, 1);
    }

    public void setForeEnd(long atTime) {
        Logger3.debug(LOG_MODULE, "handleForeEnd()");
        // The queued reportForeTime computes fgDiffMillis, which a later onUiEnd2 relies on for
        // the total StartTime.
        foreEndMillis = atTime;
        TaskScheduler scheduler = (TaskScheduler) ServiceCache.getBaseService(7);
        scheduler.submitTask(new AbstractTask() {
            @Override
            public void run() {
                PerfLog.record(100, 0, 0, foreEndMillis);
                reportForeTime();
            }

            @Override
            public String getName() {
                return "onForeEnd";
            }
        }, 1);
    }

    public void reportSubViewToTab() {
        Logger3.info(LOG_MODULE, "handleSubViewToTab()");
        // Sampling is done only when the process type is 0. Both callbacks persist their value,
        // and reportMem later sends them as FgPssMemValue_Tab and FgPssMemPer_Tab.
        if (BaseHelper.getProcessType() == 0) {
            pssSampler.requestPss(new MemoryMonitor.PssSampler.PssCallback() {
                @Override
                public void onPssMem(long pssMem) {
                    Logger3.info(LOG_MODULE, "handleSubViewToTab() pssMem: " + pssMem);
                    StatSettingsDao.getInstance().setFgPssMemValue(pssMem);
                }

                @Override
                public void onPssMemPer(double pssMemPer) {
                    Logger3.info(LOG_MODULE, "handleSubViewToTab() pssMemPer: " + pssMemPer);
                    StatSettingsDao.getInstance().setFgPssMemPer(pssMemPer);
                }
            });
        }
    }

    public void markInView() {
        Logger3.info(LOG_MODULE, "handleInView() had entered");
        // Only persists a flag; nothing in this class reads it back.
        StatSettingsDao.getInstance().setInViewEntered(true);
    }

    public void markUiStart() {
        Logger3.debug(LOG_MODULE, "handleUiStart()");
        // The UI start comes from the wall clock here, while setUiEnd takes a caller-supplied
        // time, so onUiEnd2's difference assumes atTime is on the same clock.
        uiStartMillis = System.currentTimeMillis();
        PerfLog.record(101, 1, 0, uiStartMillis);
    }

    @Override
    public boolean isEnabled() {
        // Reporting counts as enabled exactly while the memory monitor is running.
        return memMonitor.isRunning();
    }

    @Override
    public void reportIntPair(int rqdDevId, int value) {
        Logger3.debug(LOG_MODULE, "handleDevStat()", "rqdDevId: ", rqdDevId, "value: ", value);
        // Entries queued here wait until reportDev2 sends and clears them during the daily report.
        if (devStat == null) {
            devStat = new DevStatTaskQueue();
        }
        devStat.submitTask(rqdDevId, value);
    }

    @Override
    public void reportStrings(int id, String... params) {
        // Each of the three cache entry points creates the shared StatCache on first use, so any
        // one of them may be the first to call.
        if (statCache == null) {
            statCache = new StatCache(eventReporter);
        }
        statCache.putStrings(id, params);
    }

    @Override
    public void reportMap(int id, HashMap<String, String> map) {
        if (statCache == null) {
            statCache = new StatCache(eventReporter);
        }
        statCache.putMap(id, map);
    }

    @Override
    public void reportMapWithType(int id, HashMap<String, String> map) {
        if (statCache == null) {
            statCache = new StatCache(eventReporter);
        }
        statCache.putMapWithType(id, map);
    }

    @Override
    public void reportCount(int id, int count) {
        // The id goes into the event name and the count goes under "failCode"; id 7 with count 3
        // gives event "errorcodeEvent7" with failCode "3".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("failCode", String.valueOf(count));
        eventReporter.reportEvent("errorcodeEvent" + id, true, 0L, map);
    }

    @Override
    public void reportLongStat(int modeId, long time, int flag) {
        Logger3.debug(LOG_MODULE, "modeStat()", "modeId: ", modeId, "timeMillis: ", time,
                "size: ", flag);
        // Queued entries are sent daily by reportMode2 in batches of MAX_REPORT_COUNT.
        if (modeStat == null) {
            modeStat = new ModeManager();
        }
        modeStat.enqueueMode(modeId, time, flag);
        // The same time is also passed to SmoothDetector.
        SmoothDetector.getInstance().recordPageOpenTime(modeId, time);
    }

    public void setUiEnd(long atTime) {
        Logger3.debug(LOG_MODULE, "handleUiEnd()");
        // Stored before queuing so the task reads the latest end time when it runs.
        uiEndMillis = atTime;
        TaskScheduler scheduler = (TaskScheduler) ServiceCache.getBaseService(7);
        scheduler.submitTask(new AbstractTask() {
            @Override
            public void run() {
                PerfLog.record(101, 0, 0, uiEndMillis);
                onUiEnd2();
                Logger3.debug(LOG_MODULE, "handleUiEnd() clean");
                // Both UI times are cleared after use, so a second end with no new markUiStart
                // fails onUiEnd2's "> 0" checks and reports nothing.
                uiStartMillis = 0;
                uiEndMillis = 0;
            }

            @Override
            public String getName() {
                return "onUiEnd";
            }
        }, 1);
    }

    /**
     * 首页UI显示完成后统计UI启动时间和总启动时间。
     */
    private void onUiEnd2() {
        Logger3.debug(LOG_MODULE, "onUiEnd()");
        // Needs a positive, bounded UI duration and a recorded foreground start; after resetTimes
        // the foreground start is 0 and the method does nothing.
        long uiDiff = uiEndMillis - uiStartMillis;
        if (uiDiff > 0 && uiEndMillis > 0 && uiStartMillis > 0 && isValidDuration(uiDiff)
                && getInstance().getForeStart() > 0) {
            long now = System.currentTimeMillis();
            // The UI and total start times are sent only when DateUtils.isDaysApart reports a gap
            // of one day from the stored last UI report time.
            boolean shouldUiTimeReportToday = DateUtils.isDaysApart(now,
                    StatSettingsDao.getInstance().getLastUiTimeReport(), 1);
            Logger3.info(LOG_MODULE, "onUiEnd() 首页UI启动时间: " + uiDiff
                    + " shouldUiTimeReportToday: " + shouldUiTimeReportToday);
            if (shouldUiTimeReportToday && uiDiff > 0) {
                eventReporter.reportLong("MainUiStartTime", uiDiff);
                // Each sent value is also persisted so reportFrequency can send it again with the
                // daily batch.
                StatSettingsDao.getInstance().putLong("MainUiStartTime", uiDiff);
                // Total startup is the foreground duration plus the UI duration; for example
                // fgDiff 800 ms and uiDiff 450 ms give StartTime 1250 ms.
                long startTime = fgDiffMillis + uiDiff;
                if (isValidDuration(fgDiffMillis) && isValidDuration(startTime)) {
                    eventReporter.reportLong("StartTime", startTime);
                    StatSettingsDao.getInstance().putLong("StartTime", startTime);
                    Logger3.info(LOG_MODULE, "onUiEnd() 启动时间: " + startTime + " fgDiff: "
                            + fgDiffMillis + " uiDiff: " + uiDiff);
                }
                // The report time is updated even when StartTime is skipped because fgDiffMillis
                // was invalid.
                StatSettingsDao.getInstance().setLastUiTimeReport(now);
            }
        }
    }

    public long getForeStart() {
        return foreStartMillis;
    }

    public void setSlash(boolean slash) {
        this.slash = slash;
    }

    public boolean isSlash() {
        return slash;
    }

    public void onThreadTaskAdd(TaskInfo info, int waitingCount) {
        Logger3.debug(LOG_MODULE, "handleThreadTaskAdd()");
        if (info != null) {
            Logger3.debug(LOG_MODULE, "handleThreadTaskAdd() info.ident：" + info.ident + " info.name：" + info.name
                    + " activeCount: " + waitingCount);

            // Only a new maximum is kept and persisted; if the max is 12 and 15 tasks are waiting,
            // 15 is stored, while 10 changes nothing.
            if (waitingCount > maxThreadCount) {
                maxThreadCount = waitingCount;
                StatSettingsDao.getInstance().setThreadMaxCount(maxThreadCount);
            }
        }
    }

    public void onThreadTaskBeforeExecute(TaskInfo info) {
        Logger3.debug(LOG_MODULE, "handleThreadTaskBeforeExecute()");
        if (info != null) {
            // Only logs; nothing is recorded before a task runs.
            Logger3.debug(LOG_MODULE, "handleThreadTaskBeforeExecute() info.ident：" + info.ident + " info.name：" + info.name);
        }

    }

    public void onThreadTaskAfterExecute(TaskInfo info) {
        Logger3.debug(LOG_MODULE, "handleThreadTaskAfterExecute()");
        if (info != null) {
            if (0l == info.ident) {
                Logger3.warn(LOG_MODULE, "handleThreadTaskAfterExecute() 0 == info.ident");
            }
            Logger3.debug(LOG_MODULE, "handleThreadTaskAfterExecute() info.ident：" + info.ident + " info.name：" + info.name
                    + " info.usedTime：" + info.usedTime + " info.cpuTime：" + info.cpuTime);
            // A task is recorded only when both wall time and CPU time are positive and its type
            // is 1; other types are only logged.
            if (info.usedTime > 0 && info.cpuTime > 0) {
                if (1 == info.type) {
                    threadMonitor.addRecord(info.ident, info.name, info.usedTime, info.cpuTime);
                }
            } else {
                Logger3.debug(LOG_MODULE, "handleThreadTaskAfterExecute() time <= 0");
            }
        }
    }

    public void recordUiTask(String name, long time) {
        Logger3.debug(LOG_MODULE, "handleUiTaskEnd()");
        // Collected tasks are sent at most every 14 days by reportUi2.
        uiTaskMonitor.addTask(name, time);
    }

    public void startMemWatch() {
        // The four memory-watch methods pass straight through to the MemoryMonitor.
        memMonitor.startMemWatch();
    }

    public void stopMemWatch() {
        memMonitor.stopMemWatch();
    }

    public void pauseMemWatch() {
        memMonitor.pauseMemWatch();
    }

    public void resumeMemWatch() {
        memMonitor.resumeMemWatch();
    }

    private void countBackStart() {
        Logger3.debug(LOG_MODULE, "onBackStart()");
        // Read, add one and write back the persisted background start count; reportProc2 sends it
        // as BgProCount and zeroes it.
        int bgCount = StatSettingsDao.getInstance().getBgProCount();
        StatSettingsDao.getInstance().setBgProCount(++bgCount);
        Logger3.info(LOG_MODULE, "onBackStart() bgCount: " + bgCount);
    }

    private void reportBackTime() {
        Logger3.debug(LOG_MODULE, "onBackEnd()");
        // Both times must be set; the duration is sent only when it is valid and a day has passed
        // since the last background report, and then it is persisted and timestamped.
        if (backEndMillis > 0 && backStartMillis > 0) {
            long bgDiff = backEndMillis - backStartMillis;
            if (isValidDuration(bgDiff)) {
                long lastDayStart = StatSettingsDao.getInstance().getLastBgTimeReport();
                long now = System.currentTimeMillis();
                boolean shouldBgTimeReportToday = DateUtils.isDaysApart(now, lastDayStart, 1);
                Logger3.info(LOG_MODULE, "onBackEnd() 后台启动时间: " + bgDiff
                        + " shouldBgTimeReportToday: " + shouldBgTimeReportToday);
                if (shouldBgTimeReportToday && bgDiff > 0) {
                    eventReporter.reportLong("BgStartTime", bgDiff);
                    StatSettingsDao.getInstance().putLong("BgStartTime", bgDiff);
                    StatSettingsDao.getInstance().setLastBgTimeReport(now);
                }
            }
        }
    }

    private void countForeStart() {
        Logger3.debug(LOG_MODULE, "onForStart()");
        // Same read, add one and write cycle for the foreground count, sent daily as FgProCount.
        int fgCount = StatSettingsDao.getInstance().getFgProCount();
        StatSettingsDao.getInstance().setFgProCount(++fgCount);
        Logger3.info(LOG_MODULE, "onForStart() fgCount: " + fgCount);
    }

    private void reportForeTime() {
        Logger3.debug(LOG_MODULE, "onForEnd()");
        if (foreEndMillis > 0 && foreStartMillis > 0) {
            // fgDiffMillis is assigned before it is validated, so onUiEnd2 checks it again with
            // isValidDuration before using it.
            fgDiffMillis = foreEndMillis - foreStartMillis;
            if (isValidDuration(fgDiffMillis)) {
                long lastDayStart = StatSettingsDao.getInstance().getLastFgTimeReport();
                long now = System.currentTimeMillis();
                boolean shouldFgTimeReportToday = DateUtils.isDaysApart(now, lastDayStart, 1);
                Logger3.info(LOG_MODULE, "onForEnd() 前台启动时间: " + fgDiffMillis + " shouldFgTimeReportToday:"
                        + shouldFgTimeReportToday);
                if (shouldFgTimeReportToday && fgDiffMillis > 0) {
                    eventReporter.reportLong("FgStartTime", fgDiffMillis);
                    StatSettingsDao.getInstance().putLong("FgStartTime", fgDiffMillis);
                    StatSettingsDao.getInstance().setLastFgTimeReport(now);

                    // The page-load event is sent only inside the daily gate, and setSlash decides
                    // which of the two names is used.
                    boolean isSlash = getInstance().isSlash();
                    Logger3.info(LOG_MODULE, "onForEnd() isSlash: " + isSlash + " fgDiff: "
                            + fgDiffMillis + " now: " + now + " mForeBeginMillis: " + foreStartMillis);
                    if (isSlash && fgDiffMillis > 0 && foreStartMillis > 0) {
                        Logger3.info(LOG_MODULE,
                                "onForStart() FIRST_SECURE_PAGE_LOAD_TIME_MAIN_VIEW: " + fgDiffMillis);
                        eventReporter.reportEvent("FIRST_SECURE_PAGE_LOAD_TIME_MAIN_VIEW", true, fgDiffMillis,
                                null);
                    } else if (fgDiffMillis > 0 && foreStartMillis > 0) {
                        Logger3.info(LOG_MODULE,
                                "onForStart() SECURE_PAGE_LOAD_TIME_MAIN_VIEW: " + fgDiffMillis);
                        eventReporter.reportEvent("SECURE_PAGE_LOAD_TIME_MAIN_VIEW", true, fgDiffMillis,
                                null);
                    }
                }
            }
        }
    }

    public void reportFrequency() {
        Logger3.info(LOG_MODULE, "handleFrequency()");
        // Reporting needs a reporter and UserActionReporter.enabled; otherwise nothing is read or
        // cleared.
        if (eventReporter != null && UserActionReporter.enabled) {
            long now = System.currentTimeMillis();
            long lastReport = StatSettingsDao.getInstance().getLastFrequencyReport();
            boolean more = DateUtils.isDaysApart(now, lastReport, 1);
            Logger3.debug(LOG_MODULE, "handleFrequency() more: " + more);

            if (more) {
                // After a two-day gap the CPU totals and process counts are zeroed before the
                // sub-reports run, so reportElectricity2 sends no CPU totals and reportProc2 sends
                // zero counts.
                if (DateUtils.isDaysApart(now, lastReport, 2)) {
                    StatSettingsDao.getInstance().setFgCpuTotal(0);
                    StatSettingsDao.getInstance().setBgCpuTotal(0);
                    StatSettingsDao.getInstance().setFgProCount(0);
                    StatSettingsDao.getInstance().setBgProCount(0);
                }
                // The timestamp is written before the sub-reports, so a failure inside one of them
                // still counts as today's report.
                StatSettingsDao.getInstance().setLastFrequencyReport(now);

                // Each sub-report reads its persisted or queued data, sends it and clears it; none
                // of them depends on another's output.
                reportElectricity2();
                reportMem();
                reportThread2();
                reportUi2();
                reportDev2();
                reportMode2();
                reportProc2();

                // time <= 0, will not report
                long startTime = StatSettingsDao.getInstance().getLong("StartTime");
                // The startup durations persisted by onUiEnd2, reportForeTime and reportBackTime
                // are sent again here; zeros stand for "none".
                long fgStartTime = StatSettingsDao.getInstance().getLong("FgStartTime");
                long uiStartTime = StatSettingsDao.getInstance().getLong("MainUiStartTime");
                long bgStartTime = StatSettingsDao.getInstance().getLong("BgStartTime");
                if (startTime > 0) {
                    eventReporter.reportLong("StartTime", startTime);
                }
                if (fgStartTime > 0) {
                    eventReporter.reportLong("FgStartTime", fgStartTime);
                }
                if (uiStartTime > 0) {
                    eventReporter.reportLong("MainUiStartTime", uiStartTime);
                }
                if (bgStartTime > 0) {
                    eventReporter.reportLong("BgStartTime", bgStartTime);
                }
                // Cleared so the next daily batch holds only durations measured after this one.
                StatSettingsDao.getInstance().putLong("StartTime", 0L);
                StatSettingsDao.getInstance().putLong("FgStartTime", 0L);
                StatSettingsDao.getInstance().putLong("MainUiStartTime", 0L);
                StatSettingsDao.getInstance().putLong("BgStartTime", 0L);

                // The cache exists only if a report method created it.
                if (statCache != null) {
                    statCache.reset();
                }
            }
        }
    }

    private void reportElectricity2() {
        Logger3.debug(LOG_MODULE, "reportElectricity()");
        long fgCpuTotal = StatSettingsDao.getInstance().getFgCpuTotal();
        // Each CPU total is sent and zeroed only when positive; a zero total is neither sent nor
        // written.
        if (fgCpuTotal > 0) {
            eventReporter.reportLong("FgCpuTotal", fgCpuTotal);
            Logger3.info(LOG_MODULE, "reportElectricity() fgCpuTotal: " + fgCpuTotal);
            StatSettingsDao.getInstance().setFgCpuTotal(0L);
        }
        long bgCpuTotal = StatSettingsDao.getInstance().getBgCpuTotal();
        if (bgCpuTotal > 0) {
            eventReporter.reportLong("BgCpuTotal", bgCpuTotal);
            Logger3.info(LOG_MODULE, "reportElectricity() bgCpuTotal: " + bgCpuTotal);
            StatSettingsDao.getInstance().setBgCpuTotal(0L);
        }
    }

    private void reportMem() {
        Logger3.debug(LOG_MODULE, "reportMEM()");
        long screenOnAvg = StatSettingsDao.getInstance().getHeapMemValueScreenOn();
        long screenOnMax = StatSettingsDao.getInstance().getHeapMemMaxScreenOn();
        double screenOnPer = StatSettingsDao.getInstance().getHeapMemPerScreenOn();
        long screenOffAvg = StatSettingsDao.getInstance().getHeapMemValueScreenOff();
        long screenOffMax = StatSettingsDao.getInstance().getHeapMemMaxScreenOff();
        double screenOffPer = StatSettingsDao.getInstance().getHeapMemPerScreenOff();
        long bgPssScreenOnAvg = StatSettingsDao.getInstance().getBgPssMemValueScreenOn();
        double bgPssScreenOnPer = StatSettingsDao.getInstance().getBgPssMemPerScreenOn();
        long bgPssScreenOffAvg = StatSettingsDao.getInstance().getBgPssMemValueScreenOff();
        double bgPssScreenOffPer = StatSettingsDao.getInstance().getBgPssMemPerScreenOff();
        long fgPssAvg = StatSettingsDao.getInstance().getFgPssMemValue();
        double fgPssPer = StatSettingsDao.getInstance().getFgPssMemPer();
        long bgInitPss = StatSettingsDao.getInstance().getLong("BgInitPss");
        long bgBombPss = StatSettingsDao.getInstance().getLong("Bg_Bomb_Pss");
        long fgNotuiPss = StatSettingsDao.getInstance().getLong("FgInitPss");
        long sysMenuUsed = StatSettingsDao.getInstance().getLong("SysMemUsed");
        long standbyOn = StatSettingsDao.getInstance().getLong("SECURE_MEM_STANDBY_SCREEN_ON");
        long standbyOff = StatSettingsDao.getInstance().getLong("SECURE_MEM_STANDBY_SCREEN_OFF");

        // Heap and PSS averages, maxima and percentages are sent even when they are zero; the
        // keyed extras below are sent only when positive.
        eventReporter.reportLong("HeapMemValue_ScreenOn_10m", screenOnAvg);
        eventReporter.reportLong("HeapMemMax_ScreenOn_10m", screenOnMax);
        eventReporter.reportDouble("HeapMemPer_ScreenOn_10m", screenOnPer);
        eventReporter.reportLong("HeapMemValue_ScreenOff_3m", screenOffAvg);
        eventReporter.reportLong("HeapMemMax_ScreenOff_3m", screenOffMax);
        eventReporter.reportDouble("HeapMemPer_ScreenOff_3m", screenOffPer);
        eventReporter.reportLong("BgPssMemValue_ScreenOn_10m", bgPssScreenOnAvg);
        eventReporter.reportDouble("BgPssMemPer_ScreenOn_10m", bgPssScreenOnPer);
        eventReporter.reportLong("BgPssMemValue_ScreenOff_3m", bgPssScreenOffAvg);
        eventReporter.reportDouble("BgPssMemPer_ScreenOff_3m", bgPssScreenOffPer);
        eventReporter.reportLong("FgPssMemValue_Tab", fgPssAvg);
        eventReporter.reportDouble("FgPssMemPer_Tab", fgPssPer);
        if (bgInitPss > 0) {
            eventReporter.reportLong("BgInitPss", bgInitPss);
        }
        if (bgBombPss > 0) {
            eventReporter.reportLong("Bg_Bomb_Pss", bgBombPss);
        }
        if (fgNotuiPss > 0) {
            eventReporter.reportLong("FgNotUIPss", fgNotuiPss);
        }
        if (sysMenuUsed > 0) {
            eventReporter.reportLong("SysMemUsed", sysMenuUsed);
        }

        if (standbyOff > 0) {
            eventReporter.reportLong("SECURE_MEM_STANDBY_SCREEN_OFF", standbyOff);
        }

        if (standbyOn > 0) {
            eventReporter.reportLong("SECURE_MEM_STANDBY_SCREEN_ON", standbyOn);
        }

        // BgInitPss and the foreground PSS pair are read above but are not zeroed here; the other
        // values sent are reset before the monitors' own caches are cleared.
        StatSettingsDao.getInstance().setHeapMemValueScreenOn(0);
        StatSettingsDao.getInstance().setHeapMemMaxScreenOn(0);
        StatSettingsDao.getInstance().setHeapMemPerScreenOn(0.0);
        StatSettingsDao.getInstance().setHeapMemValueScreenOff(0);
        StatSettingsDao.getInstance().setHeapMemMaxScreenOff(0);
        StatSettingsDao.getInstance().setHeapMemPerScreenOff(0.0);
        StatSettingsDao.getInstance().setBgPssMemValueScreenOn(0);
        StatSettingsDao.getInstance().setBgPssMemPerScreenOn(0.0);
        StatSettingsDao.getInstance().setBgPssMemValueScreenOff(0);
        StatSettingsDao.getInstance().setBgPssMemPerScreenOff(0.0);

        StatSettingsDao.getInstance().putLong("Bg_Bomb_Pss", 0L);
        StatSettingsDao.getInstance().putLong("FgInitPss", 0L);
        StatSettingsDao.getInstance().putLong("SysMemUsed", 0L);
        StatSettingsDao.getInstance().putLong("SECURE_MEM_STANDBY_SCREEN_ON", 0L);
        StatSettingsDao.getInstance().putLong("SECURE_MEM_STANDBY_SCREEN_OFF", 0L);

        memMonitor.clearStats();
        pssSampler.clearCache();
    }

    private void reportThread2() {
        Logger3.debug(LOG_MODULE, "reportThread()");
        int thCount = StatSettingsDao.getInstance().getThreadMaxCount();

        // The thread maximum is always sent, zero included, and then reset in both storage and
        // memory.
        eventReporter.reportLong("ThreadMaxCount", thCount);
        Logger3.info(LOG_MODULE, "reportThread() thCount: " + thCount);
        StatSettingsDao.getInstance().setThreadMaxCount(0);
        maxThreadCount = 0;

        ArrayList<TaskEntry> recordList = threadMonitor.getTasks();
        if (recordList != null) {
            HashMap<String, String> reportMap = new HashMap<String, String>();
            // Only the first 15 tasks are sent, keyed "1" to "15" by position; entries with no
            // name leave a gap in the keys.
            final int size = Math.min(recordList.size(), MAX_REPORT_COUNT);
            for (int i = 0; i < size; i++) {
                TaskEntry entry = recordList.get(i);
                if (entry != null && entry.name != null) {
                    reportMap.put(Long.toString(i + 1), entry.toKey());
                    Logger3.info(LOG_MODULE, "reportThread() reportList[" + (i + 1)
                            + "]: " + entry.toKey());
                }
            }
            // The task list is cleared only when at least one entry was sent.
            if (reportMap.size() > 0) {
                eventReporter.reportEvent("ThreadTaskList", true, 0L, reportMap);
                threadMonitor.clearTasks();
            }
        }
    }

    private void reportUi2() {
        Logger3.debug(LOG_MODULE, "reportUi()");
        long now = System.currentTimeMillis();
        // UI tasks follow their own 14-day gate, separate from the daily gate in reportFrequency.
        boolean more = DateUtils.isDaysApart(now, StatSettingsDao.getInstance().getLastUiTaskReport(), 14);
        Logger3.debug(LOG_MODULE, "reportUi() more: " + more);
        if (more) {
            StatSettingsDao.getInstance().setLastUiTaskReport(now);

            // Same truncation to 15 and clearing rule as reportThread2, but applied to the UI task
            // queue.
            ArrayList<TaskItem> recordList = uiTaskMonitor.getTasks();
            if (recordList != null) {
                HashMap<String, String> reportMap = new HashMap<String, String>();
                final int size = Math.min(recordList.size(), MAX_REPORT_COUNT);
                for (int i = 0; i < size; i++) {
                    TaskItem item = recordList.get(i);
                    if (item != null && item.name != null) {
                        reportMap.put(Long.toString(i + 1), item.toKey());
                        Logger3.info(LOG_MODULE, "reportUi() reportList[" + (i + 1)
                                + "]: " + item.toKey());
                    }
                }
                if (reportMap.size() > 0) {
                    eventReporter.reportEvent("UiTaskList", true, 0L, reportMap);
                    uiTaskMonitor.clearTasks();
                }
            }
        }
    }

    private void reportDev2() {
        Logger3.debug(LOG_MODULE, "reportDev()");

        if (devStat == null) {
            devStat = new DevStatTaskQueue();
        }
        // Records are sent in batches of 15, keyed by i % 15 + 1. For example, 32 valid records
        // give three DevTaskList events with keys 1 to 15, 1 to 15 and 1 to 2.
        ArrayList<DeviceRecord> record = devStat.getDevList();
        if (record != null) {
            HashMap<String, String> map = null;
            final int size = record.size();
            for (int i = 0; i < size; i++) {
                DeviceRecord item = record.get(i);
                if (item == null || item.values == null || item.toKey() == null) {
                    continue;
                }

                int index = i % MAX_REPORT_COUNT;
                // A fresh map is started once the previous batch reached 15 entries.
                if (map == null || map.size() >= MAX_REPORT_COUNT) {
                    map = new HashMap<String, String>();
                }
                map.put(Long.toString(index + 1), item.toKey());

                // A batch is sent when it is full or when the last index is reached.
                if (map.size() >= MAX_REPORT_COUNT || size - 1 == i) {
                    if (map != null && map.size() > 0) {
                        Logger3.debug(LOG_MODULE, "reportDev() size: " + map.size());
                        eventReporter.reportEvent("DevTaskList", true, 0L, map);
                    }
                }
                Logger3.info(LOG_MODULE, "reportDev() reportList[" + (i + 1) + "]: "
                        + item.toString());
            }
            // The queue is cleared after the loop, whether or not any batch was sent.
            devStat.clearTasks();
        }
    }

    private void reportMode2() {
        Logger3.debug(LOG_MODULE, "reportMode()");
        if (modeStat == null) {
            modeStat = new ModeManager();
        }
        // Same batching as reportDev2, sent as ModeTaskList events.
        ArrayList<ModeRecord> record = modeStat.getModes();
        if (record != null) {
            HashMap<String, String> map = null;
            final int size = record.size();
            for (int i = 0; i < size; i++) {
                ModeRecord item = record.get(i);
                if (item == null || item.toKey() == null) {
                    continue;
                }

                int index = i % MAX_REPORT_COUNT;
                if (map == null || map.size() >= MAX_REPORT_COUNT) {
                    map = new HashMap<String, String>();
                }
                map.put(Long.toString(index + 1), item.toKey());

                if (map.size() >= MAX_REPORT_COUNT || size - 1 == i) {
                    if (map != null && map.size() > 0) {
                        Logger3.debug(LOG_MODULE, "reportMode() size: " + map.size());
                        eventReporter.reportEvent("ModeTaskList", true, 0L, map);
                    }
                }
                Logger3.info(LOG_MODULE, "reportMode() reportList[" + (i + 1) + "]: "
                        + item.toString());
            }
            modeStat.clearModes();
        }
    }

    private void reportProc2() {
        Logger3.debug(LOG_MODULE, "reportProc()");

        // Both process counts are sent even when zero and then reset; countForeStart and
        // countBackStart build them up again.
        int fgCount = StatSettingsDao.getInstance().getFgProCount();
        Logger3.info(LOG_MODULE, "reportProc() fgCount: " + fgCount);
        eventReporter.reportInt("FgProCount", fgCount);
        StatSettingsDao.getInstance().setFgProCount(0);

        int bgCount = StatSettingsDao.getInstance().getBgProCount();
        Logger3.info(LOG_MODULE, "reportProc() bgCount: " + bgCount);
        eventReporter.reportInt("BgProCount", bgCount);
        StatSettingsDao.getInstance().setBgProCount(0);
    }

    public void postProStart() {
        // Base service 4 is cast to BackgroundWorker; the baseline sampling runs there under the
        // name "handleProStart".
        BackgroundWorker worker = (BackgroundWorker) ServiceCache.getBaseService(4);
        worker.runTask(new Runnable() {
            @Override
            public void run() {
                int type = BaseHelper.getProcessType();
                // Process type 0 uses the foreground analyzer and type 1 the background one; other
                // types do nothing.
                if (type == 0) {
                    fgProAnalyzer.start();
                } else {
                    if (1 == type) {
                        bgProAnalyzer.start();
                    }
                }
            }
        }, "handleProStart");
    }

    public boolean getFlag() {
        // Reads and writes a persisted boolean, logging each access.
        boolean s = StatSettingsDao.getInstance().getStatFlag();
        Logger3.info(LOG_MODULE, "s1: " + s);
        return s;
    }

    public void setFlag(boolean s) {
        Logger3.info(LOG_MODULE, "s2: " + s);
        StatSettingsDao.getInstance().setStatFlag(s);
    }

    public void postProAdd() {
        BackgroundWorker worker = (BackgroundWorker) ServiceCache.getBaseService(4);
        worker.runTask(new Runnable() {
            @Override
            public void run() {
                int type = BaseHelper.getProcessType();
                if (type == 0) {
                    // takeDelta also resets the baseline, so each call adds only the ticks since
                    // the previous call. For example, baseline 1200 and now 1500 add 300, moving a
                    // stored 4000 to 4300. A negative delta is dropped.
                    long add = fgProAnalyzer.takeDelta();
                    if (add >= 0) {
                        long now = StatSettingsDao.getInstance().getFgCpuTotal();
                        StatSettingsDao.getInstance().setFgCpuTotal(now + add);
                        Logger3.info(LOG_MODULE, "handleProAdd() setFgCpuTotal: "
                                + (now + add));
                    }
                } else {
                    if (1 == type) {
                        long add = bgProAnalyzer.takeDelta();
                        if (add >= 0) {
                            long now = StatSettingsDao.getInstance().getBgCpuTotal();
                            StatSettingsDao.getInstance().setBgCpuTotal(now + add);
                            Logger3.info(LOG_MODULE, "handleProAdd() setBgCpuTotal: "
                                    + (now + add));
                        }
                    }
                }
            }
        }, "handleProAdd");
    }

    private boolean isValidDuration(long duration) {
        // The bounds are strict: 0 and MAX_DURATION_MILLIS are both rejected, while 1234 ms
        // passes.
        boolean isValid = duration > 0 && duration < MAX_DURATION_MILLIS;
        if (!isValid) {
            Logger3.info(LOG_MODULE, "checkValue() To big. value: " + duration);
        }
        return isValid;
    }

    /**
     * Tracks CPU ticks for the pid captured when the analyzer is built; the baseline stays 0 until
     * start runs, so a delta taken before then is the full tick count.
     */
    private static class ProcessCpuAnalyzer {
        /**
         * Volatile because start and takeDelta run as separate tasks on the worker.
         */
        private volatile long mCpuTick = 0;
        private int mPid = android.os.Process.myPid();

        public void start() {
            sample();
        }

        private void sample() {
            mCpuTick = TopActivityChecker.getInstance().getCpuTick(mPid);
            Logger3.debug(LOG_MODULE, "ProAnalier.handleFirst() mCpuTick: " + mCpuTick);
        }

        public long takeDelta() {
            // The new baseline comes from a second read in sample() rather than from now, so any
            // ticks between the two reads go into neither delta.
            long now = TopActivityChecker.getInstance().getCpuTick(mPid);
            long addd = now - mCpuTick;
            sample();
            Logger3.debug(LOG_MODULE, "ProAnalier.getAdded() addd: " + addd);
            return addd;
        }
    }

}
