package app.resources;

import android.content.Intent;
import android.util.SparseArray;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import meri.pluginsdk.IPiInfo;

/**
 * Builds profile items from the installed plugins and reports their changes against the stored profiles.
 */
public class ProfileService implements ScanController {
    public static final String TAG = "pluginProfileService";

    private ArrayList<ScanItem> results = new ArrayList<ScanItem>();
    private ItemCallback listener = null;

    /**
     * Receives plugin change broadcasts 1002, 1003 and 1004. Each plugin id in the "pidlt" extra
     * becomes one item: action 1 when no stored profile has that id, otherwise action 3.
     */
    MessageCodes.IntentReceiver pluginListener = new MessageCodes.IntentReceiver() {

        @Override
        public void onReceive(int action, Intent intent) {
            switch (action) {
                case 1002:
                case 1003:
                case 1004:
                    ArrayList<Integer> plugLt = intent.getIntegerArrayListExtra("pidlt");
                    // A missing or empty id list dispatches nothing.
                    if (plugLt == null || plugLt.size() == 0) {
                        return;
                    }
                    ArrayList<ScanItem> actions = new ArrayList<ScanItem>(plugLt.size());
                    PiInfoDao piInfoDao = PiInfoDao.getInstance();
                    for (int plugId : plugLt) {
                        IPiInfo piInfo = piInfoDao.getPiInfo(plugId);
                        PluginProfile profile = toProfile(piInfo);
                        // Stored in seconds, not milliseconds. For example, 12,345 ms becomes 12.
                        profile.updateTime = System.currentTimeMillis() / 1000;
                        PluginProfile old = PluginProfileDb.getInstance().getProfileByPlugId(plugId);
                        int act = 3;
                        if (old == null) {
                            act = 1;
                        }
                        actions.add(buildAction(profile, act));
                    }
                    dispatchResults(actions);
                    break;
            }
        }

    };

    /**
     * Created lazily in getInstance; the constructor is private, so that is the only way to get
     * one.
     */
    private static ProfileService instance = null;

    private ProfileService() {
    }

    /**
     * @return 获取此服务类的实例，Double-Check Lock
     */
    public static ProfileService getInstance() {
        if (instance == null) {
            synchronized (ProfileService.class) {
                if (instance == null) {
                    instance = new ProfileService();
                }
            }
        }
        return instance;
    }

    @Override
    public void addListener(final ScanListener callback) {
        // The stored full-quantity value goes to the scheduler as the last argument. setStatus is
        // what writes it.
        int count = ProfileSpHelper.getInstance().getFullQuantity();
        TaskScheduler.getInstance().schedule(pelmelix.common.g.b(1, 0L), 6, new ListProvider() {
            @Override
            public ArrayList<Response2> buildList() {
                return getPiInfoList();
            }

        }, callback, count);
    }

    @Override
    public void setStatus(int status) {
        ProfileSpHelper.getInstance().setFullQuantity(status);
    }

    @Override
    public void addItemCallback(final ItemCallback caller) {
        /** 如果这次扫描全量扫描（getStatus()），那么需要去掉全量标记 */
        if (ScanFlags.getInstance().hasFlag(getStatus())) {
            ScanFlags.getInstance().setFlag(getStatus(), false);
        }
        // No installed plugins reports an empty list. No stored profiles reports every installed
        // plugin with action 0. Otherwise installed and stored profiles are compared by plugId.
        ArrayList<ScanItem> realScanResults = new ArrayList<ScanItem>();
        /**
         * prepare local data.
         */
        ArrayList<PluginProfile> localProfiles = PluginProfileDb.getInstance().getAllProfiles();
        ArrayList<Response2> allPiInfo = getPiInfoList();
        if (allPiInfo == null || allPiInfo.size() == 0) {
            caller.onItems(realScanResults);
        } else if (localProfiles == null || localProfiles.size() == 0) {
            addActions(realScanResults, allPiInfo, 0);
            caller.onItems(realScanResults);
        } else {
            LinkedList<Response2> updateList = new LinkedList<Response2>();
            LinkedList<Response2> deleteList = new LinkedList<Response2>();
            PluginProfile matchedProfile = null;
            // For each stored profile, look for installed entries with the same plugId. A
            // differing one goes to updateList and ends the search. An identical one is
            // remembered, but the search goes on.
            for (PluginProfile local : localProfiles) {
                if (local != null) {
                    matchedProfile = null;
                    for (Response2 entry : allPiInfo) {
                        PluginProfile profile = (PluginProfile) entry;
                        if (profile.plugId == local.plugId) {
                            if (!isSameProfile(profile, local)) {
                                updateList.add(profile);
                                matchedProfile = profile;
                                break;
                            }
                            matchedProfile = profile;
                        }
                    }

                    // No installed plugin carries this id, so the stored profile is reported as
                    // deleted.
                    if (matchedProfile == null) {
                        /**
                         * 清空时间
                         */
                        local.updateTime = 0;
                        deleteList.add(local);
                    } else {
                        /**
                         * Matched entries are not reported as new.
                         */
                        allPiInfo.remove(matchedProfile);
                    }
                }
            }

            // Items are ordered as updates (3), then deletes (2), then installed entries left
            // unmatched (1). Example: stored ids 1 and 2, installed ids 1 (changed) and 3, gives
            // update 1, delete 2, add 3.
            addActions(realScanResults, updateList, 3);
            addActions(realScanResults, deleteList, 2);
            addActions(realScanResults, allPiInfo, 1);
            caller.onItems(realScanResults);
        }
    }

    @Override
    public void setItemCallback(ItemCallback caller) {
        // Listeners are registered before the callback is set. Items buffered while there was no
        // callback are handed over once under the results lock, then cleared.
        registerListeners();
        this.listener = caller;
        synchronized (results) {
            if (results.size() > 0) {
                listener.onItems(results);
                results.clear();
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Running only means a callback has been set through setItemCallback.
        return listener != null;
    }

    @Override
    public boolean hasItems(ArrayList<ScanItem> items) {
        // Returns whatever the database reports for applying these items as batch operations.
        return PluginProfileDb.getInstance().applyBatchOperations(items);
    }

    @Override
    public void fillItems(ArrayList<ScanItem> items) {
        // Null or empty input schedules nothing. Null items and items without content are skipped,
        // and actions outside 0 to 3 are dropped.
        if (items == null || items.size() == 0) {
            return;
        }
        ArrayList<Response2> addList = null;
        ArrayList<Response2> updateList = null;
        ArrayList<Response2> deleteList = null;
        ArrayList<Response2> trashList = null;
        for (ScanItem item : items) {
            if (item == null || item.content == null) {
                continue;
            }
            switch (item.action) {
                case 0:
                    if (addList == null) {
                        addList = new ArrayList<Response2>();
                    }
                    addList.add(item.content);
                    break;
                case 1:
                    if (updateList == null) {
                        updateList = new ArrayList<Response2>();
                    }
                    updateList.add(item.content);
                    break;
                case 2:
                    if (deleteList == null) {
                        deleteList = new ArrayList<Response2>();
                    }
                    deleteList.add(item.content);
                    break;
                case 3:
                    if (trashList == null) {
                        trashList = new ArrayList<Response2>();
                    }
                    trashList.add(item.content);
                    break;
            }
        }

        // Lists are scheduled in the order 0, 3, 2, 1, and only when non-empty. Each call passes
        // its own action code.
        if (addList != null && addList.size() > 0) {
            TaskScheduler.getInstance().schedule(pelmelix.common.g.b(1, 0L), 6, 0, addList);
        }
        if (trashList != null && trashList.size() > 0) {
            TaskScheduler.getInstance().schedule(pelmelix.common.g.b(1, 0L), 6, 3, trashList);
        }
        if (deleteList != null && deleteList.size() > 0) {
            TaskScheduler.getInstance().schedule(pelmelix.common.g.b(1, 0L), 6, 2, deleteList);
        }
        if (updateList != null && updateList.size() > 0) {
            TaskScheduler.getInstance().schedule(pelmelix.common.g.b(1, 0L), 6, 1, updateList);
        }
    }

    @Override
    public int getStatus() {
        // Fixed at 6, the same value this class passes as the second argument of every scheduler
        // call.
        return 6;
    }

    @Override
    public void stop() {
        getPiInfoList();
    }

    /**
     * Returns null rather than an empty list when no plugin info exists, so callers check for
     * both.
     */
    private ArrayList<Response2> getPiInfoList() {
        ArrayList<Response2> piInfoList = null;
        SparseArray<IPiInfo> sa = PiInfoDao.getInstance().getAllPiInfos();
        if (sa == null || sa.size() == 0) {
            return null;
        }
        piInfoList = new ArrayList<Response2>(sa.size());
        for (int m = 0; m < sa.size(); m++) {
            PluginProfile profile = toProfile(sa.valueAt(m));
            piInfoList.add(profile);
        }

        return piInfoList;
    }

    /**
     * Null info gives a null profile. Plugin state is looked up per id from base service 24.
     */
    private PluginProfile toProfile(IPiInfo piInfo) {
        PluginProfile profile = null;
        if (piInfo != null) {
            profile = new PluginProfile();
            profile.plugId = piInfo.id;
            profile.version = piInfo.version;
            profile.apkPath = piInfo.apkPath;
            profile.flags = piInfo.flags;
            profile.pluginState = ((Plugins) ServiceCache.getBaseService(24)).getPluginState(profile.plugId);
        }

        return profile;
    }

    private ScanItem buildAction(PluginProfile profile, int action) {
        ScanItem item = new ScanItem();
        item.action = action;
        item.content = profile;
        return item;
    }

    /**
     * Two nulls are equal and one null is not. Otherwise all five fields must match; apkPath uses
     * equals when both are set and matches only when both are null otherwise.
     */
    private boolean isSameProfile(PluginProfile src, PluginProfile dst) {
        boolean ret = false;
        if (src == null || dst == null) {
            if (src == null && dst == null) {
                return true;
            } else {
                return false;
            }
        }
        if (src.plugId == dst.plugId && src.version == dst.version && (src.apkPath != null && dst.apkPath != null ? src.apkPath.equals(dst.apkPath) : src.apkPath == dst.apkPath)
                && src.flags == dst.flags
                && src.pluginState == dst.pluginState) {
            ret = true;
        }
        return ret;
    }

    private void addActions(ArrayList<ScanItem> list, Collection<Response2> items, int action) {
        for (Response2 entry : items) {
            // Null entries and entries that are not PluginProfile are skipped without notice.
            if (entry != null && entry instanceof PluginProfile) {
                ScanItem item = new ScanItem();
                item.action = action;
                item.content = (PluginProfile) entry;
                list.add(item);
            }
        }
    }

    public void registerListeners() {
        // Registered only in process type 1. In other processes this service gets no change
        // broadcasts.
        if (BaseHelper.getProcessType() == 1) {
            MessageCodes mc = ((MessageCodes) ServiceCache.getBaseService(8));
            mc.registerListener(1003, pluginListener);
            mc.registerListener(1004, pluginListener);
            mc.registerListener(1002, pluginListener);
        }
    }

    private void dispatchResults(ArrayList<ScanItem> items) {
        // With no callback set yet, items wait in results until setItemCallback hands them over.
        if (listener == null) {
            synchronized (results) {
                results.addAll(items);
            }
        } else {
            listener.onItems(items);
        }
    }

}
