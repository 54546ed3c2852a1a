/*
 * Turns successive raw counter snapshots into per-period and per-day byte totals and persists them
 * through a TrafficStore. setEnabled(true) must run first to set the baseline snapshot; checkCycle
 * then handles day or cycle rollover and calls accumulateTraffic, which reloads stored totals,
 * adds the deltas, saves and notifies listeners. Counters are guarded by the instance monitor,
 * while the listener set has its own lock and is copied before each fan-out.
 */
package app.resources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

import pelmelix.common.module.network.NetworkInfoEntity;

class DefaultTrafficMonitor implements TrafficListener, TrafficMonitor {
	/**
	 * Baseline for deltas; accumulateTraffic dereferences it, so setEnabled(true) or reset() must
	 * set it first.
	 */
	private TrafficSnapshot lastSnapshot;
	private SnapshotProvider snapshotProvider;
	private TrafficStore store;
	private final String TAG = "DefaultNetworkMonitor";
	private Date lastResetTime;
	private long baseTotalBytes = 0L;
	private long periodTotalBytes = 0L;
	private long periodRxBytes = 0L;
	private long periodTxBytes = 0L;
	private long totalBytes = 0L;
	private long dailyRxBytes = 0L;
	private long dailyTxBytes = 0L;
	private int cycleStartDay = -1;
	/**
	 * checkCycle does nothing while this is positive.
	 */
	private int pendingCount = 0;
	/**
	 * Guards only the listeners set, apart from the instance monitor used by the synchronized
	 * methods.
	 */
	private byte[] lock = new byte[0];
	private HashSet<TrafficListener> listeners = new HashSet<TrafficListener>();
	private boolean enabled = false;
	private boolean notifyEnabled = true;

	/**
	 * Seeds every counter and the last reset time from the store's period entity, which must not
	 * be null here.
	 */
	public DefaultTrafficMonitor(SnapshotProvider provider, TrafficStore store) {
		snapshotProvider = provider;
		this.store = store;
		NetworkInfoEntity entity = this.store.getPeriodEntity();
		lastResetTime = entity.bMg;
		baseTotalBytes = entity.bMh;
		periodTotalBytes = entity.bMi;
		periodRxBytes = entity.dlm;
		periodTxBytes = entity.dln;
		totalBytes = entity.bMj;
		dailyRxBytes = entity.dlo;
		dailyTxBytes = entity.dlp;
		cycleStartDay = this.store.getCycleStartDay();
	}

	/**
	 * Copies the current counters into a new entity, saves it to the store and returns it.
	 */
	private synchronized NetworkInfoEntity snapshotEntity() {
		NetworkInfoEntity localInfoEntity = new NetworkInfoEntity();
		localInfoEntity.bMh = baseTotalBytes;
		localInfoEntity.bMj = totalBytes;
		localInfoEntity.dlo = dailyRxBytes;
		localInfoEntity.dlp = dailyTxBytes;
		// For example, base 5000 and total 1200 store 3800.
		localInfoEntity.bVa = (baseTotalBytes - totalBytes);
		localInfoEntity.bMi = periodTotalBytes;
		localInfoEntity.dlm = periodRxBytes;
		localInfoEntity.dln = periodTxBytes;
		localInfoEntity.bMg = lastResetTime;
		store.saveEntity(localInfoEntity);
		return localInfoEntity;
	}

	protected synchronized void accumulateTraffic() {
		NetworkInfoEntity localInfoEntity = null;
		TrafficSnapshot localSnapshot = snapshotProvider.getSnapshot();
		// A non-positive current rx reading skips accumulation and only rebases on this snapshot.
		if (localSnapshot.rxBytes > 0L) {
			long localSnapshotTotal = localSnapshot.rxBytes
					+ localSnapshot.txBytes;
			long lastSnapshotTotal = lastSnapshot.rxBytes
					+ lastSnapshot.txBytes;
			if (lastSnapshot.rxBytes <= 0L)
				lastSnapshot.rxBytes = 0L;
			if (lastSnapshot.txBytes <= 0L)
				lastSnapshot.txBytes = 0L;
			// With no usable previous total the total delta comes out as zero.
			if (lastSnapshotTotal <= 0L)
				lastSnapshotTotal = localSnapshotTotal;
			long lastSnapshotTx = localSnapshot.txBytes
					- lastSnapshot.txBytes;
			// A negative delta means the counter restarted, so the whole current reading counts;
			// last tx 9000 and current tx 400 gives 400.
			if (lastSnapshotTx < 0L)
				lastSnapshotTx = localSnapshot.txBytes;
			long lastSnapshotRx = localSnapshot.rxBytes
					- lastSnapshot.rxBytes;
			if (lastSnapshotRx < 0L)
				lastSnapshotRx = localSnapshot.rxBytes;
			long subTotal = localSnapshotTotal - lastSnapshotTotal;
			if (subTotal < 0L)
				subTotal = localSnapshotTotal;
			// Reloading first adds the deltas to the stored totals; it does nothing while
			// disabled.
			reload();
			periodTotalBytes += subTotal;
			periodRxBytes += lastSnapshotTx;
			periodTxBytes += lastSnapshotRx;
			totalBytes = (subTotal + totalBytes);
			dailyRxBytes += lastSnapshotTx;
			dailyTxBytes += lastSnapshotRx;
			// Saved so the next call, or a later setEnabled(true), measures from this snapshot.
			lastSnapshot = localSnapshot;
			store.saveSnapshot(lastSnapshot);
			localInfoEntity = snapshotEntity();
		} else {
			reload();
			lastSnapshot = localSnapshot;
			store.saveSnapshot(lastSnapshot);
			localInfoEntity = snapshotEntity();
		}
		// Listeners run while the instance lock is still held.
		onTraffic(localInfoEntity);
	}

	/**
	 * Saves the period totals and start time as a cycle record, zeroes the period counters,
	 * restarts the period at now, commits and sends onMonthlyReset; daily counters are left alone.
	 */
	protected synchronized void flushPeriod() {
		NetworkInfoEntity localInfoEntity = new NetworkInfoEntity();
		localInfoEntity.bMg = lastResetTime;
		localInfoEntity.bMi = periodTotalBytes;
		localInfoEntity.dlm = periodRxBytes;
		localInfoEntity.dln = periodTxBytes;
		store.saveCycleEntity(localInfoEntity);
		periodTotalBytes = 0L;
		periodRxBytes = 0L;
		periodTxBytes = 0L;
		lastResetTime = new Date();
		store.commit();
		onMonthlyReset();
	}

	/**
	 * Period counters and lastResetTime are untouched.
	 */
	protected synchronized void resetDaily() {
		totalBytes = 0L;
		dailyRxBytes = 0L;
		dailyTxBytes = 0L;
		store.clearTotals();
		onDailyReset();
	}

	@Override
	public synchronized void reset() {
		periodTotalBytes = 0L;
		periodRxBytes = 0L;
		periodTxBytes = 0L;
		totalBytes = 0L;
		dailyRxBytes = 0L;
		dailyTxBytes = 0L;
		lastResetTime = new Date();
		lastSnapshot = snapshotProvider.getSnapshot();
		store.saveSnapshot(lastSnapshot);
		store.commit();
		store.clearAll();
	}

	@Override
	public ArrayList<NetworkInfoEntity> getHistory() {
		ArrayList<NetworkInfoEntity> entities = store.getEntityList();
		if ((entities != null) && (entities.size() > 0)) {
			Collections.sort(entities);
		}
		return entities;
	}

	@Override
	public int addListener(TrafficListener monitor) {
		synchronized (lock) {
			if (monitor != null) {
				listeners.add(monitor);
			}
		}
		return monitor != null ? monitor.hashCode() : -1;
	}

	@Override
	public boolean removeListener(TrafficListener monitor) {
		boolean result = false;
		if (monitor != null) {
			synchronized (lock) {
				result = listeners.remove(monitor);
			}
		}
		return result;
	}

	@Override
	public boolean removeListenerById(int monitorId) {
		boolean result = false;
		synchronized (lock) {
	        Iterator<TrafficListener> it = listeners.iterator();   
	        while (it.hasNext()) {   
	        	TrafficListener monitor = it.next();   
	            if (monitor.hashCode() == monitorId) {
	            	result = true;
	            	it.remove();
	            	break;
	            }
	        } 
		}
		return result;
	}

	@Override
	public synchronized void reload() {
		if (enabled) {
			cycleStartDay = store.getCycleStartDay();
			baseTotalBytes = store.getBaseTotalBytes();
			totalBytes = store.getTotalBytes();
			NetworkInfoEntity entity = store.getPeriodEntity();
			dailyRxBytes = entity.dlo;
			dailyTxBytes = entity.dlp;
			periodTotalBytes = entity.bMi;
			periodRxBytes = entity.dlm;
			periodTxBytes = entity.dln;
		}
	}

	/**
	 * Runs only when enabled and pendingCount is not positive. Daily counters are cleared before
	 * the period is flushed, and accumulation always follows; when flushPeriod runs it moves
	 * lastResetTime to now, so later calls compare against that.
	 */
	public synchronized void checkCycle() {
		if (enabled) {
			GregorianCalendar lastResetCalendar = new GregorianCalendar();
			lastResetCalendar.setTime(lastResetTime);
			GregorianCalendar nowCalendar = new GregorianCalendar();
			GregorianCalendar nowStartCalendar = pelmelix.common.internal.utils.f.a(nowCalendar, cycleStartDay);
			GregorianCalendar lastStartCalendar = pelmelix.common.internal.utils.f.a(lastResetCalendar,
					cycleStartDay);
			if (pendingCount <= 0) {
				boolean isYearChanged = nowStartCalendar.get(Calendar.YEAR) != lastStartCalendar.get(Calendar.YEAR);
				boolean isMonthChanged = nowStartCalendar.get(Calendar.MONTH) != lastStartCalendar.get(Calendar.MONTH);
				boolean isDayChanged = lastResetCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR);
				// For example, a reset on the 3rd and now the 4th of the same month flushes the
				// period, but clears daily counters only if the cycle-start month or year also
				// differs.
				boolean isTodayChanged = lastResetCalendar.get(Calendar.DATE) != nowCalendar.get(Calendar.DATE);
				if ((isMonthChanged) || (isYearChanged)) {
					resetDaily();
				}
				if ((isTodayChanged) || (isMonthChanged) || (isDayChanged)) {
					flushPeriod();
				}
				accumulateTraffic();
			}
		}
	}

	/**
	 * Enabling restores the stored baseline, taking and saving a fresh snapshot when none is
	 * stored or its rx is negative; disabling writes the current counters to the store.
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (this.enabled) {
			lastSnapshot = store.getLastSnapshot();
			if ((lastSnapshot == null) || (lastSnapshot.rxBytes < 0L)) {
				lastSnapshot = snapshotProvider.getSnapshot();
				store.saveSnapshot(lastSnapshot);
			}
		} else {
			snapshotEntity();
		}
	}

	@Override
	public void onTraffic(NetworkInfoEntity entity) {
		if (this.notifyEnabled) {
			HashSet<TrafficListener> cloneListeners = null;
			synchronized (lock) {
				cloneListeners = (HashSet<TrafficListener>) listeners.clone();
			}
			if (cloneListeners != null)
				for (TrafficListener monitor : cloneListeners) {
					monitor.onTraffic(entity);
				}
		}
	}

	@Override
	public void onDailyReset() {
		if (notifyEnabled) {
			HashSet<TrafficListener> cloneListeners = null;
			synchronized (lock) {
				cloneListeners = (HashSet<TrafficListener>) listeners.clone();
			}
			if (cloneListeners != null) {
				for (TrafficListener monitor : cloneListeners) {
					monitor.onDailyReset();
				}
			}
		}
	}

	@Override
	public void onMonthlyReset() {
		if (notifyEnabled) {
			HashSet<TrafficListener> cloneListeners = null;
			synchronized (lock) {
				cloneListeners = (HashSet<TrafficListener>) listeners.clone();
			}
			if (cloneListeners != null) {
				for (TrafficListener monitor : cloneListeners) {
					monitor.onMonthlyReset();
				}
			}
		}
	}

	@Override
	public void setNotifyEnabled(boolean enabled) {
		notifyEnabled = enabled;
	}

	@Override
	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public void persist() {
		snapshotProvider.persist();
	}

	@Override
	public int getSimSlot() {
		return snapshotProvider.getSimSlot();
	}

}
