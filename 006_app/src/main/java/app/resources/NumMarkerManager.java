/*
 * Wraps a NumMarker built from the application context and caches two tables read from it: tag ids
 * to names, and integer keys to values. onCreate, reloadMarkData and resetMarker each ensure the
 * marker exists and then reload both tables; resetMarker first destroys the old marker so a new
 * one is built. Mark lookups get their tag name filled from the cached map. queryInfo goes to a
 * UserInfoService fetched from ManagerRegistry in onCreate.
 */
package app.resources;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import pelmelix.common.NumMarker;

public class NumMarkerManager extends BaseManager {
    private Context mContext;
    private NumMarker marker;
    private LinkedHashMap<Integer, String> tagNames;
    private SparseIntArray tagIds;
    private UserInfoService nativeService;

    @Override
    public int getManagerType() {
        return 1;
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
        ensureMarker();
        loadTagNames();
        loadTagIds();
        this.nativeService = ManagerRegistry.getManager(UserInfoService.class);
    }

    public NumMarker.a getMarkerInfo() {
        return this.marker.Ai();
    }

    /**
     * Sets ddq on the found mark from the tag-name cache using its ddr value; ddq is null when no
     * name is cached.
     */
    public NumMarker.b findMarkByName(String str) {
        NumMarker.b mark = this.marker.nA(str);
        if (mark != null) {
            mark.ddq = getTagName(mark.ddr);
        }
        return mark;
    }

    @Deprecated
    public NumMarker.b findMarkLegacy(String str) {
        NumMarker.b mark = this.marker.gT(str);
        if (mark != null) {
            mark.ddq = getTagName(mark.ddr);
        }
        return mark;
    }

    public String getDataMd5(String str) {
        return this.marker.getDataMd5(str);
    }

    public LinkedHashMap<Integer, String> getTagMap() {
        return this.tagNames;
    }

    /**
     * Null until a non-empty, matching pair of lists has been loaded, and also null for an unknown
     * id.
     */
    public String getTagName(int i) {
        if (this.tagNames == null) {
            return null;
        }
        return this.tagNames.get(i);
    }

    /**
     * Returns -1 only when the table was never loaded; for a missing key, SparseIntArray.get
     * returns 0.
     */
    public int getTagValue(int i) {
        if (this.tagIds == null) {
            return -1;
        }
        return this.tagIds.get(i);
    }

    protected void reloadMarkData() {
        ensureMarker();
        loadTagNames();
        loadTagIds();
    }

    private void ensureMarker() {
        if (this.marker == null) {
            this.marker = NumMarker.aZ(this.mContext);
        }
    }

    /**
     * Errors while rebuilding are swallowed, so afterward the marker may be null and the tables
     * may keep their previous contents.
     */
    public void resetMarker() {
        if (this.marker != null) {
            this.marker.destroy();
            this.marker = null;
        }
        try {
            ensureMarker();
            loadTagNames();
            loadTagIds();
        } catch (Throwable th) {
        }
    }

    /**
     * Needs the marker to exist, so onCreate must have run.
     */
    protected boolean refreshMarkFile() {
        return this.marker.refreshMarkFile();
    }

    /**
     * The marker fills two parallel lists. The cache is replaced only when both are non-empty and
     * equal in length; otherwise the previous map, or null, is kept. Example: ids [3, 7] and names
     * [a, b] give {3=a, 7=b} in that order.
     */
    private void loadTagNames() {
        ArrayList ids = new ArrayList();
        ArrayList names = new ArrayList();
        this.marker.d(ids, names);
        if (ids.size() > 0 && names.size() > 0 && ids.size() == names.size()) {
            this.tagNames = new LinkedHashMap<>();
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                this.tagNames.put((Integer) ids.get(i), (String) names.get(i));
            }
        }
    }

    /**
     * Same rule as loadTagNames, applied to the key and value lists.
     */
    private void loadTagIds() {
        ArrayList<Integer> keys = new ArrayList<>();
        ArrayList<Integer> values = new ArrayList<>();
        this.marker.e(keys, values);
        if (keys.size() > 0 && values.size() > 0 && keys.size() == values.size()) {
            this.tagIds = new SparseIntArray();
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                this.tagIds.put(keys.get(i).intValue(), values.get(i).intValue());
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        ManagerRegistry.getManager(pelmelix.common.module.update.f.class).br(536870912L);
        super.finalize();
    }

    /**
     * Uses the service looked up in onCreate, so onCreate must have run first.
     */
    public int queryInfo(QueryRequest request, AtomicReference<QueryResponse> atomicReference) {
        return this.nativeService.query(request, atomicReference);
    }

    public int updateMarkFile(String str, String url) {
        return this.marker.updateMarkFile(str, url);
    }

}
