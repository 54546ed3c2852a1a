package app.resources;

import java.util.ArrayList;

import pelmelix.common.module.network.NetworkInfoEntity;

/**
 * A no-op TrafficMonitor: listeners are never stored, and addListener always returns 0. Each
 * history call returns a new empty list, notify is always off, and the slot is 0.
 */
final class NullTrafficListener implements TrafficMonitor {
    NullTrafficListener() {
    }

    @Override
    public int addListener(TrafficListener listener) {
        return 0;
    }

    @Override
    public boolean removeListener(TrafficListener listener) {
        return false;
    }

    @Override
    public boolean removeListenerById(int id) {
        return false;
    }

    @Override
    public void reload() {
    }

    @Override
    public ArrayList<NetworkInfoEntity> getHistory() {
        return new ArrayList();
    }

    @Override
    public void setNotifyEnabled(boolean enable) {
    }

    @Override
    public boolean isNotifyEnabled() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public int getSimSlot() {
        return 0;
    }
}
