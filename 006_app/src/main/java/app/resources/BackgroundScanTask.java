/*
 * Runs a one-shot background scan that first walks storage for rubbish and then queries running
 * processes, adding byte totals to the instance fields as results arrive. doInBackground calls
 * scanRubbish, then scanRunningProcesses, then writes the five totals and the scan time to
 * ConfigManager. Before each of these three stages it checks again that the task is neither
 * cancelled nor finished. Merged default-selected items go to the RubbishCache file that
 * CachedScanTask replays within 24 hours, while type 2 and 4 items go to RubbishDatabase. The
 * listener hears onScanFinished on the main thread once the background work is done.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqpimsecure.model.RubbishModel;
import com.tencent.qqpimsecure.model.RunningProcessEntity;
import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;
import com.tencent.qqpimsecure.plugin.deepclean.fg.dao.RubbishDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BackgroundScanTask extends BackgroundWorker3 {
    /**
     * Set while scanRubbish runs its CleanTask, so that cancel can reach it. The callback clears
     * it on finish or cancel.
     */
    CleanTask currentScan;
    /**
     * Byte totals summed from scan results. defaultFileSize and optionalFileSize split every found
     * item by its isDefault flag.
     */
    long defaultFileSize = 0L;
    long optionalFileSize = 0L;
    long defaultMemSize = 0L;
    long optionalMemSize = 0L;
    /**
     * Sum for items whose lower-cased path contains the directory checked in onRubbishFound, and
     * which are either default or carry a tip listed in ignoredDescriptions.
     */
    long wechatSize = 0L;
    /**
     * Tip strings that still let a non-default item count toward wechatSize.
     */
    HashSet<String> ignoredDescriptions = new HashSet<>();
    private ScanListener listener;

    public BackgroundScanTask(Context context, ScanListener listener) {
        // Null is passed as the argument, so doInBackground receives null.
        super(null);
        this.listener = listener;
        this.ignoredDescriptions.add("删除后需联网重新下载");
        this.ignoredDescriptions.add("删除后无法恢复");
    }

    public void startBackgroundScan() {
        // Worker 4 from the service manager is cast to BackgroundWorker, and schedule hands it
        // this Runnable under the given name.
        Object worker = PiDeepClean.getInstance().getServiceManager().getWorker(4);
        ((BackgroundWorker) worker).schedule(this, "backgroud_scanner");
    }

    @Override
    public void cancel() {
        // super.cancel marks the task finished and drops pending result messages, so onResult will
        // not fire. The running CleanTask, if any, is then told to stop.
        super.cancel();
        if (this.currentScan != null) {
            this.currentScan.cancel();
        }
    }

    private void scanRubbish() {
        // 保存垃圾缓存
        RubbishDatabase.clear();
        long startTime = System.currentTimeMillis();
        // The callback keeps two lists for this scan: redownloadItems for types 2 and 4, and
        // selectedItems for merged default items. Both are consumed in onFinished.
        ScanCallback callback = new ScanCallback() {
            List<RubbishModel> redownloadItems = new ArrayList<>();
            List<RubbishModel> selectedItems = new ArrayList<>();

            private int progress = -1;

            @Override
            public void onStart(CleanTask task) {

            }

            @Override
            public void onRefreshCurPath(String curPath) {

            }

            @Override
            public void onRubbishFound(RubbishModel item) {
                // 类型 2、4 的垃圾项单独保存
                if (item.type == 2 || item.type == 4) {
                    redownloadItems.add(item);
                }

                // 合并垃圾项
                else if (pelmelix.common.m.yM() == 3) {
                    if (item.isDefault) {
                        addRubbish(selectedItems, item);
                    }

                    // 统计微信缓存
                    if (item.path.toLowerCase().contains("/tencent/micromsg")) {
                        if (item.isDefault) {
                            wechatSize += item.size;
                        } else if (item.tip != null) {
                            // 统计微信缓存
                            if (BackgroundScanTask.this.ignoredDescriptions.contains(item.tip)) {
                                wechatSize += item.size;
                            }
                        }
                    }
                }

                // 统计默认勾选缓存
                if (item.isDefault) {
                    defaultFileSize += item.size;
                }

                // 统计可选缓存
                else {
                    optionalFileSize += item.size;
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinished(CleanTask task) {
                // 保存类型 2、4 的垃圾项
                currentScan = null;
                RubbishDatabase.clear();
                for (RubbishModel item : redownloadItems) {
                    RubbishDatabase.save(item);
                }
                RubbishDatabase.close();

                // 处理默认勾选项
                reportRubbish(selectedItems, RubbishCache.CACHE_NAME);
            }

            @Override
            public void onCancelled(CleanTask task) {
                currentScan = null;
            }
        };
        // Stored before starting so that cancel() can reach the task while startSync runs.
        this.currentScan = new CleanTask(new BasicScanner(callback));
        currentScan.startSync();
        long endTime = System.currentTimeMillis();
        RubbishDatabase.close();
    }

    /**
     * @param rubbish : 需要合并进选中列表的垃圾项
     */
    private void addRubbish(List<RubbishModel> selectedItems, RubbishModel rubbish) {
        // 倒序搜索相同项
        RubbishModel dest = null;
        // Scans from newest to oldest and stops at the first item with equal type, isDefault,
        // packageName and description. equals is called on the stored item's packageName and
        // description.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            RubbishModel item = selectedItems.get(i);
            // 同类垃圾、且属于同一个包
            if (item.type == rubbish.type && item.isDefault == rubbish.isDefault
                    && item.packageName.equals(rubbish.packageName)
                    && item.description.equals(rubbish.description)) {
                dest = item;
                break;
            }
        }
        // 没有可以合并的项
        if (dest == null) {
            selectedItems.add(rubbish);
        }
        // 合并子路径、累计文件大小
        else {
            // Merging adds any subPaths not already present and sums the sizes. Example: stored
            // size 100 with paths [a] plus incoming size 50 with paths [a, b] gives size 150 with
            // [a, b].
            for (String subPath : rubbish.subPaths) {
                if (!dest.subPaths.contains(subPath)) {
                    dest.subPaths.add(subPath);
                }
            }
            dest.size += rubbish.size;
        }
    }

    // 保存垃圾项
    private void reportRubbish(List<RubbishModel> rubbish, String fileName) {
        // An empty list writes nothing, so no cache writer is opened.
        if (rubbish.size() > 0) {
            RubbishCache.Writer writer = RubbishCache.openWriter(fileName);
            for (RubbishModel item : rubbish) {
                writer.add(item);
            }
        }
    }

    private void scanRunningProcesses() {
        // Two lists from the response are summed by memSize into defaultMemSize and
        // optionalMemSize.
        ArrayList<RunningProcessEntity> processes1 = new ArrayList<>();
        ArrayList<RunningProcessEntity> processes2 = new ArrayList<>();
        Bundle output = new Bundle();
        Bundle input = new Bundle();
        input.putBoolean("CEQyLQ", true);
        input.putInt("todo", 9633832);
        int result = PiDeepClean.getInstance().sendRequest(147, input, output);
        // Only result 0 is read; any other code leaves both memory totals unchanged.
        if (result == 0) {
            processes1 = output.getParcelableArrayList("Ekt51A");
            processes2 = output.getParcelableArrayList("kJfjSA");
            // Either list may be absent from the output bundle, hence the null checks.
            if (processes1 != null) {
                for (RunningProcessEntity task : processes1) {
                    this.defaultMemSize += task.memSize;
                }
            }
            if (processes2 != null) {
                for (RunningProcessEntity task : processes2) {
                    this.optionalMemSize += task.memSize;
                }
            }
        }
    }

    @Override
    public Object doInBackground(Object param) {
        // 扫描缓存
        if (!this.isCancelled() && !this.isFinished()) {
            long fileScanTime = System.currentTimeMillis();
            this.scanRubbish();
        }

        // 扫描后台内存
        if (!this.isCancelled() && !this.isFinished()) {
            long memScanTime = System.currentTimeMillis();
            this.scanRunningProcesses();
        }

        // 保存扫描结果并上报
        if (!this.isCancelled() && !this.isFinished()) {
            // last_bg_scan_time written here is what CachedScanTask compares against its 24-hour
            // window.
            ConfigManager preferences = ConfigManager.getInstance();
            preferences.setLong("default_file_rubbish_size", this.defaultFileSize);
            preferences.setLong("optional_file_rubbish_size", this.optionalFileSize);
            preferences.setLong("default_mem_rubbish_size", this.defaultMemSize);
            preferences.setLong("optional_mem_rubbish_size", this.optionalMemSize);
            preferences.setLong("wechat_rubbish_size", this.wechatSize);
            preferences.setLong("last_bg_scan_time", System.currentTimeMillis());
            preferences.putBoolean("needto_sendresult_to_deskassistant", true);
            EventReporter.report(261926);
        }
        return null;
    }

    @Override
    public void onResult(Object param) {
        // Runs on the main thread through the worker's handler. The listener may be null.
        if (listener != null) {
            listener.onScanFinished();
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    public interface ScanListener {
        void onScanFinished();
    }
}
