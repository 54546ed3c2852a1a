package pelmelix.common.module.update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.resources.BaseManager;

/**
 * Keeps who is told about updates of which data file. Types are bit masks (UpdateConfig): 2 the
 * number-location table, 4, 32, ...; unregister(mask) drops every listener of a type in the mask.
 */
public class UpdateModule extends BaseManager {
    protected final Map<Long, List<Object>> listeners = new HashMap<Long, List<Object>>();

    public void addObserver(long type, UpdateObserver observer) {
        synchronized (listeners) {
            List<Object> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<Object>();
                listeners.put(type, list);
            }
            list.add(observer);
        }
    }

    public void removeObserver(long type) {
        unregister(type);
    }

    public void unregister(long typeMask) {
        synchronized (listeners) {
            Iterator<Long> it = listeners.keySet().iterator();
            while (it.hasNext()) {
                if ((it.next() & typeMask) != 0) {
                    it.remove();
                }
            }
        }
    }
}
