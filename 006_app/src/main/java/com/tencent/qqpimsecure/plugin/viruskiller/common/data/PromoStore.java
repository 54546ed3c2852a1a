package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotions pushed for the scan result page (app.resources.PromoInfo rows). Promotions come
 * only from server pushes, which this build does not receive, so the list stays as pushed (empty).
 */
public class PromoStore {
    private static PromoStore sInstance;
    private final List<Object> promos = new ArrayList<Object>();

    public static synchronized PromoStore getInstance() {
        if (sInstance == null) {
            sInstance = new PromoStore();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getPromoList() {
        return new ArrayList<T>((List<T>) (List<?>) promos);
    }

    public synchronized void add(Object promo) {
        promos.add(promo);
    }

    public synchronized void save(Object promo) {
        add(promo);
    }

    public synchronized void clear() {
        promos.clear();
    }
}
