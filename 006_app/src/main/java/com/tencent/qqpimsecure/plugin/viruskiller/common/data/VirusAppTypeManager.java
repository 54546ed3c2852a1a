/*
 * Uses each package name as a preference key holding its virusType, so the prefs file is the whole
 * table and a package has at most one type. Writes use commit, which saves before returning.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import pelmelix.common.PELMELIXContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps VirusAppType rows (package -> list type) in the "viruskiller_apptypes" prefs. */
public class VirusAppTypeManager {
    private static VirusAppTypeManager sInstance;
    private final SharedPreferences sp;

    private VirusAppTypeManager() {
        sp = PELMELIXContext.getApplicaionContext().getSharedPreferences("viruskiller_apptypes", Context.MODE_PRIVATE);
    }

    public static synchronized VirusAppTypeManager getInstance() {
        if (sInstance == null) {
            sInstance = new VirusAppTypeManager();
        }
        return sInstance;
    }

    public void clear() {
        // Removes every package's row at once.
        sp.edit().clear().commit();
    }

    public void insert(List<VirusAppType> list) {
        save(list);
    }

    /** Adds or replaces each row by package name. */
    public void save(List<VirusAppType> list) {
        SharedPreferences.Editor ed = sp.edit();
        for (VirusAppType t : list) {
            // Rows with a null package name are skipped; a package listed twice keeps its last
            // type.
            if (t.packageName != null) {
                ed.putInt(t.packageName, t.virusType);
            }
        }
        ed.commit();
    }

    public ArrayList<VirusAppType> loadAll() {
        ArrayList<VirusAppType> out = new ArrayList<VirusAppType>();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            VirusAppType t = new VirusAppType();
            t.packageName = e.getKey();
            // A value stored as anything but an Integer loads as type 0.
            t.virusType = e.getValue() instanceof Integer ? (Integer) e.getValue() : 0;
            out.add(t);
        }
        return out;
    }
}
