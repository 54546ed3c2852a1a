/*
 * Keeps dual-SIM solution data in step with server pushes and limits how often it relays error
 * reports. In process type 1 it registers a push handler that saves each pushed solution set,
 * acknowledges every item, re-uploads the profile values, reloads and applies solutions, may set
 * the dual mode, and then posts a broadcast and plugin message 16385. In any other process type it
 * only installs the handler for 16385, which reloads and applies. As a report listener it sends
 * each aid at most once per day-long window, tracked as bits in two stored longs that both the
 * push handler and the daily reset clear.
 */
package app.resources;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import com.obvidor.service.BroadcastMsgCenter;
import com.obvidor.service.ServiceCache;
import com.tencent.server.back.BackPluginBridge;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.fore.ForeEngine2;
import pelmelix.common.PELMELIXContext;

public class DualSimService extends ProfileSource2 implements ErrorReporter.ReportListener {

    final int pushCmdId;
    final int profileIdVersion;
    final int profileIdTimestamp;
    final int profileIdAdapterInfo;
    final int profileVersion;
    final int dualSimPluginId;
    final String TAG;
    final String separator;
    /**
     * 86400000 is 24 * 60 * 60 * 1000, one day in milliseconds; the window checks below repeat
     * this literal instead of reading the field.
     */
    final int oneDayMillis;
    /**
     * In-memory copy of the stored window start, reloaded from preferences on each daily check.
     */
    long reportAbortTime;
    long lastReportTime;
    long lastUploadTime;
    final ProfileStore store;
    final DualSimApi dualSimApi;
    final SolutionStore solutionStore;

    /**
     * Typed getters and setters over the preferences named DualSimService; absent values read as 0
     * or false. The key fields hold the same strings the accessors use literally, so a key change
     * has to be made in both places.
     */
    class ProfileStore {
        final PrefsStore prefs;
        private final String prefsName;
        private final String keyAdapterIdsLong0;
        private final String keyAdapterIdsLong1;
        private final String keyReportAbortTime;
        private final String keyTimestampUploaded;
        private final String keyNativeSolutionTimestamp;
        private final String keyLocalDataInvoked;

        public ProfileStore() {
            this.prefsName = "DualSimService";
            this.keyAdapterIdsLong0 = "ApaterIdslong0";
            this.keyAdapterIdsLong1 = "ApaterIdslong1";
            this.keyReportAbortTime = "Report_AbortTime";
            this.keyTimestampUploaded = "Timestamp_UpLoaded";
            this.keyNativeSolutionTimestamp = "Native_SolutionTimestamp";
            this.keyLocalDataInvoked = "IsLocalDataInvoked";
            // Opens the preferences through the registry held at index 9 of the service cache.
            this.prefs = ((ProviderRegistry) ServiceCache.getBaseService(9)).getPreferences("DualSimService");
        }

        public void setUploaded(boolean z) {
            this.prefs.putBoolean("Timestamp_UpLoaded", z);
        }

        public void setSolutionTimestamp(int i) {
            this.prefs.putInt("Native_SolutionTimestamp", i);
        }

        public int getSolutionTimestamp() {
            return this.prefs.getInt("Native_SolutionTimestamp", 0);
        }

        public void setAdapterIdsHigh(long value) {
            this.prefs.putLong("ApaterIdslong0", value);
        }

        public long getAdapterIdsHigh() {
            return this.prefs.getLong("ApaterIdslong0", 0L);
        }

        public void setAdapterIdsLow(long value) {
            this.prefs.putLong("ApaterIdslong1", value);
        }

        public long getAdapterIdsLow() {
            return this.prefs.getLong("ApaterIdslong1", 0L);
        }

        public void setReportAbortTime(long value) {
            this.prefs.putLong("Report_AbortTime", value);
        }

        public long getReportAbortTime() {
            return this.prefs.getLong("Report_AbortTime", 0L);
        }

        public boolean isLocalDataInvoked() {
            return this.prefs.getBoolean("IsLocalDataInvoked", false);
        }

        public void setLocalDataInvoked(boolean z) {
            this.prefs.putBoolean("IsLocalDataInvoked", z);
        }
    }

    /**
     * The setup depends on the process type: type 1 wires the push handler, the profile upload and
     * the one-time SIM info stat, and every other type gets only the IPC handler.
     */
    public DualSimService() {
        this.pushCmdId = 11160;
        this.profileIdVersion = 2102;
        this.profileIdTimestamp = 2103;
        this.profileIdAdapterInfo = 2101;
        this.profileVersion = 34;
        this.dualSimPluginId = 16385;
        this.TAG = "DualSimService";
        this.separator = ";";
        this.oneDayMillis = 86400000;
        this.reportAbortTime = 0;
        this.lastReportTime = 0;
        this.lastUploadTime = 0;
        String beginLog = "DualSimServiceImpl()|begintime=" + System.currentTimeMillis();
        // The store and solution store are built before this object registers as a report
        // listener, so a report callback finds them set.
        this.store = new ProfileStore();
        this.solutionStore = SolutionStore.getInstance();
        ErrorReporter.getInstance().addListener(this);
        this.dualSimApi = DualSimManager.getInstance(BaseHelper.getContext());
        SharkNetService sharkNetService = (SharkNetService) ServiceCache.getBaseService(5);
        if (BaseHelper.getProcessType() == 1) {
            sharkNetService.registerPushCmd(this.pushCmdId, 2);
            sharkNetService.addPushListener(this.pushCmdId, new SolutionPushMsg(), 2, new ResultFactory() {
                @Override
                public Triple<Long, Integer, ProtoMessage> createResult(int seqNo, long pushId, int cmdId, ProtoMessage protoMessage) {
                    String recvLog = "onRecvPush cmdId=" + cmdId + "Thread=" + Thread.currentThread().getName();
                    // Other commands, null messages and other message types fall through to return
                    // null, so no acknowledgement is produced.
                    if (DualSimService.this.pushCmdId == cmdId && protoMessage != null && (protoMessage instanceof SolutionPushMsg)) {
                        String beginLog = "onRecvPush() cmdId=" + cmdId + "|begintime=" + System.currentTimeMillis();
                        SolutionPushMsg pushMsg = (SolutionPushMsg) protoMessage;
                        // The timestamp is stored even when the message carries no solutions, so
                        // the next profile upload reports it.
                        DualSimService.this.store.setSolutionTimestamp(pushMsg.timestamp);
                        if (pushMsg.solutions != null) {
                            DualSimService.this.solutionStore.saveSolutions(pushMsg);
                            // Clearing both bit words lets every aid be reported again after new
                            // solutions arrive, even inside the current daily window.
                            DualSimService.this.store.setAdapterIdsHigh(0);
                            DualSimService.this.store.setAdapterIdsLow(0);
                            Object dualSimItem = null;
                            SolutionAck ack = new SolutionAck();
                            // Each pushed item adds one result with its aid and new condition id,
                            // and these results form the acknowledgement returned to the push
                            // service.
                            ack.results = new ArrayList();
                            for (SolutionItem item : pushMsg.solutions) {
                                SolutionResult result = new SolutionResult();
                                result.aid = item.aid;
                                result.condId = item.newCondId;
                                ack.results.add(result);
                                // Only whether some item has aid 1001 matters; if several match,
                                // the last one is kept.
                                if (item.aid == 1001) {
                                    dualSimItem = item;
                                }
                                SolutionParams params = PayloadParser.parse(item.solutionData, new SolutionParams(), false);
                                Set<String> keySet = params.params.keySet();
                                String beginItemLog = "aid=" + item.aid + "|mid=" + item.mid + "|newCondId=" + item.newCondId + "|solutionid=" + item.solutionId + "|timestamp=" + pushMsg.timestamp + "|begin++++++";
                                for (String key : keySet) {
                                    SolutionParam param = params.params.get(key);
                                    String paramLog = "key=" + key + " SolutionParam:" + param.valueType + "|" + param.valueDesc + "|" + param.value;
                                }
                                String endItemLog = "aid=" + item.aid + "|mid=" + item.mid + "|newCondId=" + item.newCondId + "|solutionid=" + item.solutionId + "|timestamp=" + pushMsg.timestamp + "|end------";
                            }
                            // The upload is queued on the background worker; solutions are
                            // reloaded before they are applied, so applySolutions sees the data
                            // just saved.
                            DualSimService.this.uploadProfile();
                            SolutionLoader.getInstance().reloadSolutions();
                            SolutionLoader.getInstance().applySolutions();
                            if (dualSimItem != null) {
                                if (DualSimManager.getInstance(BaseHelper.getContext()).isDualSimEnabled()) {
                                    // Sim types 0, 3, 6, 7 and 8 select mode 1 and type 4 selects
                                    // mode 5; any other type leaves the mode unchanged. With dual
                                    // SIM disabled the mode is 2 whatever the type.
                                    switch (SimPreferences.getInstance(BaseHelper.getContext()).getSimType()) {
                                        case 0:
                                        case 3:
                                        case 6:
                                        case 7:
                                        case 8:
                                            DualModeHelper.setDualMode(1);
                                            break;
                                        case 4:
                                            DualModeHelper.setDualMode(5);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    DualModeHelper.setDualMode(2);
                                }
                                PELMELIXContext.setDualSimAdapter(new SimAdapterDelegate(BaseHelper.getContext()));
                            }
                            // Broadcast 1053 and plugin message 16385 go out on every push that
                            // carries solutions; 16385 is the same id as the handler installed in
                            // the other branch.
                            BroadcastMsgCenter.getInstance().postMsgParallel(1053, new Intent());
                            BackPluginBridge.getInstance().sendMessage(16385, null, null);
                            String endLog = "onRecvPush() cmdId=" + cmdId + "|endtime=" + System.currentTimeMillis();
                            // The triple of push id, command id and ack is the reply to this push.
                            return new Triple(Long.valueOf(pushId), Integer.valueOf(cmdId), ack);
                        }
                    }
                    return null;
                }
            });
            // Uploads once at startup so the server gets the current version, stored timestamp and
            // adapter info even without a push.
            uploadProfile();
            // The SIM info stat 260811 is sent only while the flag is unset, which makes it a
            // one-time report for as long as the preferences keep the flag.
            if (!SimPreferences.getInstance(BaseHelper.getContext()).isMtkDetected()) {
                String simInfo = TelephonyProbe.getSimInfo();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(simInfo);
                StatReporter.sendStringList(AppEnv.getInstance().getContext(), 260811, arrayList, 4);
                String mtkLog = "detect mtk jar " + simInfo;
                SimPreferences.getInstance(BaseHelper.getContext()).setMtkDetected(true);
            }
            String endLog = "DualSimServiceImpl() |RunType.RUN_IN_BACKGROUND|endtime=" + System.currentTimeMillis();
            return;
        }
        String endLog = "DualSimServiceImpl() |RunType.RUN_IN_FORE|endtime=" + System.currentTimeMillis();
        // Repeats the tail of the push handler without the dual-mode step: reload, apply, then
        // install a new SimAdapterDelegate; it always returns 0.
        ForeEngine2.getInstance().setHandler(16385, new IpcDispatcher.IpcHandler() {
            @Override
            public int handle(int msgId, Bundle bundle, Bundle bundle2) {
                SolutionLoader.getInstance().reloadSolutions();
                SolutionLoader.getInstance().applySolutions();
                PELMELIXContext.setDualSimAdapter(new SimAdapterDelegate(BaseHelper.getContext()));
                return 0;
            }
        });
    }

    /**
     * Starts a new window when the stored start is a day or more away from now in either
     * direction, which also covers a clock set backwards. A new window clears both aid bit words
     * and the local-data flag. Example: a stored start of 1000 ms and a current time of 86401000
     * ms differ by exactly one day, so the window resets to now.
     */
    private void refreshDailyState() {
        long currentTimeMillis = System.currentTimeMillis();
        this.reportAbortTime = this.store.getReportAbortTime();
        if (Math.abs(this.reportAbortTime - currentTimeMillis) >= 86400000L) {
            this.reportAbortTime = currentTimeMillis;
            this.store.setReportAbortTime(currentTimeMillis);
            this.store.setAdapterIdsHigh(0);
            this.store.setAdapterIdsLow(0);
            this.store.setLocalDataInvoked(false);
        }
    }

    /**
     * True only when the window is open and this aid's bit was still clear; the check sets the
     * bit, so a second call for the same aid in the same window returns false.
     */
    private boolean shouldReportAid(int aid) {
        refreshDailyState();
        long currentTimeMillis = System.currentTimeMillis();
        return Math.abs(this.reportAbortTime - currentTimeMillis) < 86400000L && !checkAndMarkReported(aid);
    }

    // One bit per aid: aids above 1063 live in the high word, the rest in the low word.
    private boolean checkAndMarkReported(int aid) {
        // Example: aid 1005 gives bit 5, mask 0x20 in the low word; aid 1070 gives bit 70, mask 1
        // << 6 in the high word.
        int bit = aid - 1000;
        long ids;
        if (bit > 63) {
            ids = this.store.getAdapterIdsHigh();
            long mask = 1L << (bit - 64);
            // A clear bit means not yet reported: it is set and written back at once, and false is
            // returned.
            if ((mask & ids) != mask) {
                this.store.setAdapterIdsHigh(mask | ids);
                return false;
            }
        } else {
            ids = this.store.getAdapterIdsLow();
            long mask = 1L << bit;
            if ((mask & ids) != mask) {
                this.store.setAdapterIdsLow(mask | ids);
                return false;
            }
        }
        // Reached only when the bit was already set.
        return true;
    }

    /**
     * Runs as the background worker task named DualSimService_uploadProfile, so the caller does
     * not wait for the profile writes.
     */
    private void uploadProfile() {
        ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                String beginLog = "uploadProfile|begintime=" + System.currentTimeMillis();
                SharkNetService sharkNetService = (SharkNetService) ServiceCache.getBaseService(5);
                // Version 34 goes under id 2102, the stored solution timestamp (0 before any push)
                // under 2103, and the cached adapter info under 2101; the uploaded flag is set
                // only after all three calls return.
                sharkNetService.putProfileInt(DualSimService.this.profileIdVersion, DualSimService.this.profileVersion);
                sharkNetService.putProfileInt(DualSimService.this.profileIdTimestamp, DualSimService.this.store.getSolutionTimestamp());
                sharkNetService.putProfileValue(DualSimService.this.profileIdAdapterInfo, SimCache.getAdapterInfo());
                DualSimService.this.store.setUploaded(true);
                String endLog = "uploadProfile|endtime=" + System.currentTimeMillis();
            }
        }, "DualSimService_uploadProfile");
    }

    @Override
    public DualSimApi getProfile() {
        return this.dualSimApi;
    }

    /**
     * Always returns 0; the record is sent only for the first report of an aid in the current
     * window.
     */
    @Override
    public int onReport2(int aId, int param1, int param2, int param3, String info) {
        String beginLog = "onReport() aId=" + aId + "|begintime=" + System.currentTimeMillis();
        if (shouldReportAid(aId)) {
            String needLog = "onReport() aId=" + aId + " isNeedReport!!!";
            StringBuilder stringBuilder = new StringBuilder();
            // Five fields, each followed by the separator: aid 1005 with 1, 2, 3 and info x gives
            // 1005;1;2;3;x; which goes out under stat id 29821.
            stringBuilder.append(aId).append(this.separator).append(param1).append(this.separator).append(param2).append(this.separator).append(param3).append(this.separator).append(info).append(this.separator);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(stringBuilder.toString());
            StatReporter.sendStringList(AppEnv.getInstance().getContext(), 29821, arrayList, 4);
        }
        String endLog = "onReport() aId=" + aId + "|endtime=" + System.currentTimeMillis();
        return 0;
    }

    @Override
    public int onEvent(int eventCode) {
        refreshDailyState();
        // Event 29852 is sent at most once per window, because the local-data flag blocks repeats
        // until refreshDailyState clears it; other codes are ignored.
        if (eventCode == 29852 && !this.store.isLocalDataInvoked()) {
            StatReporter.sendWithType(AppEnv.getInstance().getContext(), eventCode, 4);
            this.store.setLocalDataInvoked(true);
        }
        return 0;
    }

    /**
     * Forwards each value at once as a one-element list, with the aid as the stat id and no daily
     * limit.
     */
    @Override
    public int onData(int aId, int data) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(data));
        StatReporter.sendIntList(AppEnv.getInstance().getContext(), aId, arrayList, 4);
        return 0;
    }
}
