/*
 * Replays the last background scan from RubbishCache instead of scanning, when the check passes
 * and last_bg_scan_time lies within 24 hours of now; otherwise it falls back to startScan. Items
 * reach the same listener callbacks a live scan uses, ending in onFinished or onCancelled.
 */
package app.resources;

import com.tencent.qqpimsecure.model.RubbishModel;

public class CachedScanTask extends CleanTask {
    public CachedScanTask(ScannerBase scanner) {
        super(scanner);
    }

    @Override
    public void startSync() {
        if (pelmelix.common.m.yM() == 3) {
            // 获取上次后台扫描时间
            ConfigManager preferences = ConfigManager.getInstance();
            long lastScanTime = preferences.getLong("last_bg_scan_time");
            long currentTime = System.currentTimeMillis();
            // 小于24小时直接读取后台扫描结果
            if (Math.abs(currentTime - lastScanTime) < 86400000L) {
                scanner.getListener().onStart(this);
                RubbishCache.Reader reader = RubbishCache.openReader(RubbishCache.CACHE_NAME);
                while (!canceled) {
                    RubbishModel item = reader.nextModel();
                    if (item == null) {
                        break;
                    }
                    scanner.getListener().onRubbishFound(item);
                }
                if (canceled) {
                    scanner.getListener().onCancelled(this);
                } else {
                    scanner.getListener().onFinished(this);
                }
                return;
            }
        }
        // 超过一天或条件不满足 → 重新扫描
        startScan();
    }

}
