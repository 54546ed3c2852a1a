package com.belvatro.framework.userhabit;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the user habit data in memory, one map per kind: 1 counts, 2 open (1) or closed (0),
 * 3 set values, 4 numbers, 5 contents. Subclasses store and load the maps.
 */
public abstract class UHRecorderMem implements IUHRecorder {

    /** Separator between the values an accumulating content item collects. */
    static final String CONTENT_SEPARATOR = ";";

    Map<String, Integer> mapType1 = new HashMap<String, Integer>();
    Map<String, Integer> mapType2 = new HashMap<String, Integer>();
    Map<String, String> mapType3 = new HashMap<String, String>();
    Map<String, Long> mapType4 = new HashMap<String, Long>();
    Map<String, String> mapType5 = new HashMap<String, String>();

    /** True until the stored data has been read once. */
    boolean mIsLoading = true;

    /** Start of the period the data covers. */
    long mTime = System.currentTimeMillis();

    @Override
    public synchronized boolean clear(long currentTimeMillion) {
        mapType1 = new HashMap<String, Integer>();
        mapType2 = new HashMap<String, Integer>();
        mapType3 = new HashMap<String, String>();
        mapType4 = new HashMap<String, Long>();
        mapType5 = new HashMap<String, String>();
        mTime = currentTimeMillion;
        return true;
    }

    /**
     * The data of one kind as JSON (field 0 to 4 for kinds 1 to 5); null for any other field.
     */
    @Override
    public synchronized String getUHString(int field) {
        Map<String, ?> map;
        switch (field) {
            case 0: map = mapType1; break;
            case 1: map = mapType2; break;
            case 2: map = mapType3; break;
            case 3: map = mapType4; break;
            case 4: map = mapType5; break;
            default: return null;
        }
        return new Gson().toJson(map);
    }

    @Override
    public synchronized boolean changeDataCount(String field) {
        Integer old = mapType1.get(field);
        mapType1.put(field, old == null ? 1 : old + 1);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized boolean changeSetDataCount(String field, String value) {
        mapType3.put(field, value);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized boolean changeContentDataCount(String field, String value) {
        mapType5.put(field, value);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized boolean changeAccumulateContentDataCount(String field, String value) {
        String old = mapType5.get(field);
        mapType5.put(field, old == null ? value : old + CONTENT_SEPARATOR + value);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized boolean changeNumDataCount(String field, long value) {
        mapType4.put(field, value);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized boolean changeAccumulateNumDataCount(String field, long value) {
        Long old = mapType4.get(field);
        mapType4.put(field, old == null ? value : old + value);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized boolean changeUHOpen(String field) {
        mapType2.put(field, 1);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized boolean changeUHClose(String field) {
        mapType2.put(field, 0);
        onContentChanged();
        return true;
    }

    @Override
    public synchronized void setTime(long time) {
        mTime = time;
    }

    @Override
    public synchronized long getTime() {
        return mTime;
    }

    @Override
    public synchronized boolean isEmpty() {
        return mapType1.isEmpty() && mapType2.isEmpty() && mapType3.isEmpty() && mapType4.isEmpty()
                && mapType5.isEmpty();
    }

    /** Called after every change of the data. */
    void onContentChanged() {
    }
}
