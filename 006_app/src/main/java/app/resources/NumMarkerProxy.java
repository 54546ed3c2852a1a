/*
 * Guards a NumMarkerManager it creates in onCreate. Most calls are forwarded only while this
 * manager is not destroyed, and null string arguments are rejected before reaching the delegate.
 * When destroyed, lookups return null, getTagValue and updateMarkFile return -1, and
 * refreshMarkFile returns false.
 */
package app.resources;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import pelmelix.common.NumMarker;

public class NumMarkerProxy extends BaseManager {
    private NumMarkerManager markerDelegate;

    public void resetMarker() {
        if (!isDestroyed()) {
            this.markerDelegate.resetMarker();
        }
    }

    public NumMarker.a getMarkerInfo() {
        return !isDestroyed() ? this.markerDelegate.getMarkerInfo() : null;
    }

    public NumMarker.b findMarkByName(String str) {
        NumMarker.b mark = null;
        if (!isDestroyed() && str != null) {
            mark = this.markerDelegate.findMarkByName(str);
        }
        return mark;
    }

    public NumMarker.b findMarkLegacy(String str) {
        NumMarker.b mark = null;
        if (!isDestroyed() && str != null) {
            mark = this.markerDelegate.findMarkLegacy(str);
        }
        return mark;
    }

    public String getDataMd5(String str) {
        if (!isDestroyed() && str != null) {
            return this.markerDelegate.getDataMd5(str);
        }
        return null;
    }

    public LinkedHashMap<Integer, String> getTagMap() {
        return !isDestroyed() ? this.markerDelegate.getTagMap() : null;
    }

    public String getTagName(int i) {
        return isDestroyed() ? null : this.markerDelegate.getTagName(i);
    }

    public int getTagValue(int i) {
        if (!isDestroyed()) {
            return this.markerDelegate.getTagValue(i);
        }
        return -1;
    }

    public void reloadMarkData() {
        if (!isDestroyed()) {
            this.markerDelegate.reloadMarkData();
        }
    }

    public boolean refreshMarkFile() {
        if (!isDestroyed()) {
            return this.markerDelegate.refreshMarkFile();
        }
        return false;
    }

    /**
     * Must run before any other call, because every forwarding method dereferences the delegate.
     * The delegate loads its marker data in its own onCreate before it is attached.
     */
    @Override
    public void onCreate(Context context) {
        this.markerDelegate = new NumMarkerManager();
        this.markerDelegate.onCreate(context);
        attach(this.markerDelegate);
    }

    /**
     * Forwards without the destroyed check, so it relies only on onCreate having run.
     */
    public int queryInfo(QueryRequest request, AtomicReference<QueryResponse> atomicReference) {
        return this.markerDelegate.queryInfo(request, atomicReference);
    }

    public int updateMarkFile(String str, String url) {
        if (!isDestroyed()) {
            return this.markerDelegate.updateMarkFile(str, url);
        }
        return -1;
    }
}
