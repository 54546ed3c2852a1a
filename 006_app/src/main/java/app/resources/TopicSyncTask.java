/*
 * Singleton that uploads pending download reports. runSync takes DownloadReporter's pending list
 * and, if it is not empty, sends it with the cached user and device ids. A successful reply stores
 * the report time and clears PendingReportCache. Because isSyncEnabled returns false, the
 * inherited running flag is cleared when a run ends, either at once for an empty list or after the
 * reply is handled.
 */
package app.resources;

import com.tencent.qqpimsecure.dao.CacheTimeDao;

import java.util.ArrayList;

public class TopicSyncTask extends TopicSyncBase {

    private static boolean DEBUG = true;
    private static TopicSyncTask instance;

    private TopicSyncTask() {
    }

    public static synchronized TopicSyncTask getInstance() {
        if (TopicSyncTask.instance == null) {
            TopicSyncTask.instance = new TopicSyncTask();
        }
        return TopicSyncTask.instance;
    }

    @Override
    protected boolean isSyncEnabled() {
        // Because this returns false, the checks in runSync and in the callback always clear
        // running.
        return false;
    }

    @Override
    protected boolean runSync() {
        final boolean isDbg = TopicSyncTask.DEBUG;
        final ArrayList<TopicItem> localList = this.loadLocalList();
        // With nothing pending, no request is sent and running is cleared at once; runSync still
        // returns true.
        if (CollectionUtils.isEmpty(localList)) {
            if (isSyncEnabled() ^ true) {
                final boolean isDbg2 = TopicSyncTask.DEBUG;
                running = false;
            }
        } else {
            final TopicRequest topicRequest = new TopicRequest();
            topicRequest.userId = CacheTimeDao.getInstance().getUserId();
            topicRequest.deviceId = CacheTimeDao.getInstance().getDeviceId();
            topicRequest.items = localList;
            TopicRequestSender.sendRequest(topicRequest, new ResultCallback() {
                @Override
                public void onResult(final int seqNo, final int cmdId, final int retCode, final int dataRetCode, final ProtoMessage protoMessage) {
                    // The reply is handled before running is cleared, so a new run cannot start
                    // while the cache is still being cleared.
                    TopicSyncTask.this.onSyncResult(seqNo, cmdId, retCode, dataRetCode, protoMessage);
                    if (TopicSyncTask.this.isSyncEnabled() ^ true) {
                        final boolean isDbg = TopicSyncTask.DEBUG;
                        TopicSyncTask.this.running = false;
                    }
                }
            });
        }
        return true;
    }

    private ArrayList<TopicItem> loadLocalList() {
        final boolean isDbg = TopicSyncTask.DEBUG;
        final ArrayList<TopicItem> pendingReports = DownloadReporter.getPendingReports();
        final boolean isDbg2 = TopicSyncTask.DEBUG;
        return pendingReports;
    }

    private void onSyncResult(final int seqNo, final int cmdId, final int retCode, final int dataRetCode, final ProtoMessage protoMessage) {
        final boolean isDbg = TopicSyncTask.DEBUG;
        // Success needs both return codes to be zero and a TopicResponse body. Otherwise neither
        // the report time nor PendingReportCache is touched.
        if (retCode == 0 && dataRetCode == 0 && protoMessage != null && protoMessage instanceof TopicResponse) {
            final boolean isDbg2 = TopicSyncTask.DEBUG;
            AppPrefs.setReportTime(System.currentTimeMillis());
            PendingReportCache.clear();
        }
    }
}
