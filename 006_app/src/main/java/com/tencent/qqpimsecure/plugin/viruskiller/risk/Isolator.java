package com.tencent.qqpimsecure.plugin.viruskiller.risk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import pelmelix.common.PELMELIXContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

/**
 * Acts on risky records. Isolating an installed app disables it (enabled setting 2, what
 * IsolationManager.checkIsolationValid reads back); restoring enables it again. A risky APK file
 * is isolated/cleaned by deleting it. Trust marks the record trusted; uninstall opens the system
 * delete screen and its result comes back to the page through onActivityResult.
 */
public class Isolator {

    public interface OperationCallback {
        void onOperationDone(boolean success);
    }

    private static Context context() {
        return PELMELIXContext.getApplicaionContext();
    }

    private static boolean setEnabled(String pkg, boolean enabled) {
        try {
            PackageManager pm = context().getPackageManager();
            pm.setApplicationEnabledSetting(pkg, enabled ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            int state = pm.getApplicationEnabledSetting(pkg);
            return enabled ? state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    : state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } catch (Exception e) {
            // no right to change the app's state (not a system app, no root)
            return false;
        }
    }

    /** Isolates each record; a record whose isolation took gets operType 7 and is stored. */
    public void isolate(List<VirusRecord> records) {
        if (records == null) {
            return;
        }
        List<VirusRecord> done = new ArrayList<VirusRecord>();
        for (VirusRecord r : records) {
            if (isolateOne(r)) {
                done.add(r);
            }
        }
        if (!done.isEmpty()) {
            IsolateStore.getInstance().save(done);
        }
    }

    private boolean isolateOne(VirusRecord r) {
        if (r == null || r.entity == null) {
            return false;
        }
        boolean ok;
        if (r.isInstalledApp()) {
            ok = setEnabled(r.entity.packageName, false);
        } else if (r.isApkFile()) {
            ok = r.entity.Wm != null && (new File(r.entity.Wm).delete() || !new File(r.entity.Wm).exists());
        } else {
            ok = false;
        }
        if (ok) {
            r.operType = VirusRecord.OPER_ISOLATED;
        }
        return ok;
    }

    /** Enables the isolated apps with these keys (package names); returns the keys that worked. */
    public List<String> unisolate(List<String> keys) {
        List<String> ok = new ArrayList<String>();
        if (keys == null) {
            return ok;
        }
        for (String k : keys) {
            if (setEnabled(k, true)) {
                ok.add(k);
            }
        }
        return ok;
    }

    public List<String> restore(List<String> keys) {
        return unisolate(keys);
    }

    /**
     * Runs one page action on a record: 5/11 trust, 7 isolate, 8 clean (delete the file),
     * 1/2/3/6/9 uninstall (an APK file is deleted instead). Returns true when the action finished
     * at once (the callback has then been called); false when a system screen was opened.
     */
    public boolean handle(int action, VirusRecord record, int requestCode, OperationCallback callback) {
        boolean ok;
        switch (action) {
            case 5:
            case 11:
                record.operType = VirusRecord.OPER_TRUSTED;
                List<VirusRecord> one = new ArrayList<VirusRecord>();
                one.add(record);
                IsolateStore.getInstance().save(one);
                ok = true;
                break;
            case 7:
                List<VirusRecord> list = new ArrayList<VirusRecord>();
                list.add(record);
                isolate(list);
                ok = record.operType == VirusRecord.OPER_ISOLATED;
                break;
            default:
                if (record.isInstalledApp()) {
                    PluginIntent i = new PluginIntent();
                    i.setAction(Intent.ACTION_DELETE);
                    i.setData(Uri.parse("package:" + record.entity.packageName));
                    PiVirusKiller.getInstance().startActivityForResult(i, requestCode, true);
                    return false;
                }
                ok = record.entity != null && record.entity.Wm != null && new File(record.entity.Wm).delete();
                if (ok) {
                    record.handled = true;
                    IsolateStore.getInstance().removeRecord(record.getKey());
                }
                break;
        }
        if (callback != null) {
            callback.onOperationDone(ok);
        }
        return true;
    }
}
