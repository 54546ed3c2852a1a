package app.resources;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import pelmelix.common.module.network.TrafficEntity;

/**
 * 网络监控器
 */
public final class TrafficMonitorManager extends BasePlugin {
	public final static int MODE_ZERO = 0;
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = 2;
	public final static int MODE_THREE = 3;

	private NetworkTrafficManager monitor;

    /**
     * Every other method reaches monitor unless the plugin is disabled, so onCreate must run
     * first.
     */
    @Override
	public void onCreate(Context context) {
		monitor = new NetworkTrafficManager();
    	monitor.onCreate(context);
    	attach(monitor);
    }

	/**
	 * 设置监控器检测网络数据跟新的时间间距
	 * @param interval 时间间隔
	 */
	public void setInterval(long interval) {
		// Each public method checks isDisabled first and then returns a neutral value such as
		// false, 0, -1, null or an empty entity instead of touching monitor.
		if (!isDisabled()) {
			// The long is cast to int, so values beyond the int range wrap: 3000000000 becomes
			// -1294967296.
			monitor.setInterval((int)interval);
		}
	}
	
	/**
	 * 获取监控器检测网络数据跟新的时间间距
	 * @return 时间间距
	 */
	public long getInterval() {
		// -1 signals a disabled plugin rather than an interval.
		if (isDisabled()) return -1;
		return monitor.getInterval();
	}
	
	/**
	 * 设置监控器检测网络数据跟新的模式
	 * @param mode 监控器检测网络数据跟新的模式类型
	 */
	public void setMode(int mode) {
		if (!isDisabled()) {
			monitor.setIntervalLevel(mode);
		}
	}
	
	/**
	 * 设置监控器启用或者关闭
	 * @param isenable 需要设置的状态
	 */
	public void setEnabled(boolean isenable) {
		if (!isDisabled()) {
			monitor.setEnabled(isenable);
		}
	}
	
	/**
	 * 判断监控器是否处于开启状态
	 * @return 返回此监控器状态
	 */
	public boolean isEnabled() {
		if (isDisabled()) return false;
		return monitor.isEnabled();
	}
	
	/**
	 * 重新获取网络相关数据
	 */
	public void reload() {
		if (!isDisabled()) {
	    	monitor.refreshAll();
	    }
	}
	
	/**
	 * 判断此监控器是否支持网络监控
	 * @return 是否支持
	 */
	public boolean isSupported() {
		if (isDisabled()) return false;
		return monitor.isReady();
	}
	
	/**
	 * 获取此uid相关的流量数据
	 * @param uid 需要获取流量的应用uid
	 * @return 此uid该记录过的上行、下行流量字节及包数
	 */
	public TrafficEntity getTrafficByPackage(String uid) {
		// A new, empty TrafficEntity is returned when disabled rather than null.
		if (isDisabled()) return new TrafficEntity();
		return monitor.getTrafficEntity(uid);
	}
	
	/**
	 * 获取此uid相关的下行流量数据
	 * @param uid 需要获取流量的应用uid
	 * @return  此uid该记录过的下行流量字节数
	 */
	public long getReceivedBytes(String uid) {
		if (isDisabled()) return 0;
		return monitor.getRxBytes(uid);
	}
	
	/**
	 * 获取此uid相关的上行流量数据
	 * @param uid 需要获取流量的应用uid
	 * @return  此uid该记录过的上行流量字节数
	 */
	public long getSentBytes(String uid) {
		if (isDisabled()) return 0;
		return monitor.getTxBytes(uid);
	}
	
	/**
	 * 获取此uid相关下行流量数据的包数
	 * @param uid 需要获取流量的应用uid
	 * @return  此uid该记录下行流量的包数
	 */
	public long getReceivedPackets(String uid) {
		if (isDisabled()) return 0;
		return monitor.getRxPackets(uid);
	}
	
	/**
	 * 获取此uid相关上行流量数据的包数
	 * @param uid 需要获取流量的应用uid
	 * @return  此uid该记录上行流量的包数
	 */
	public long getSentPackets(String uid) {
		if (isDisabled()) return 0;
		return monitor.getTxPackets(uid);
	}
	
	/**
	 * 添加需要记录流量的包
	 * @param packages 需要添加的包名数组
	 */
	public void addPackages(String[] packages) {
		if (!isDisabled()) {
			monitor.clearTraffic(packages);
		}
	}

	/**
	 * 获取某些包的流量
	 * @param packages   需要获取流量的包数组
	 * @param remove	 是否在获取流量后清除
	 */
	public ArrayList<TrafficEntity> getTrafficList(String[] packages, boolean remove) {
		// Unlike the other getters, this returns null when disabled, so callers must check for it.
		if (isDisabled()) return null;
		return monitor.queryTraffic(packages, remove);
	}
	
	/**
	 * 将上一次保存的包流量，更新到当前流量上
	 * @param entitys 之前保存的流量数据
	 */
	public void restoreTraffic(ArrayList<TrafficEntity> entitys) {
		if (!isDisabled()) {
			monitor.restoreTraffic(entitys);
		}
	}

	/**
	 * 添加此包的相关流量数据
	 * @param entity 需求添加的此包的相关数据
	 */
	public void saveTraffic(TrafficEntity entity) {
		if (!isDisabled()) {
			monitor.addTraffic(entity);
		}
	}
	
	/**
	 * 获得当前设备网络状态
	 * @return 当前设备网络状态
	 */
	public int getNetworkType() {
		// Returns -1 when disabled.
		if (isDisabled()) return -1;
		return monitor.getIntervalLevel();
	}


    /**
     * 添加一个监控网络的实例
     * @param name      监控的名称
     * @param store     数据的存储接口
     * @return          true: 成功. false: 失败
     */
	public boolean addAdapter(String name, TrafficStore store) {
		if (isDisabled()) return false;
		return monitor.addTask(name, store);
	}
	
    /**
     * @param name      监控的名称
     * @param store     数据的存储接口
     * @return          true: 成功. false: 失败
     */
	public boolean removeAdapter(String name, TrafficStore store) {
		if (isDisabled()) return false;
		return monitor.addAlternateTask(name, store);
	}
	
	/**
     * 添加一个监控网络的实例，该CP将由用户自定义
     * @param name      监控的名称
     * @param snapshot  网络CP实现，用户通过此接口获得网络数据
     * @param store     数据的存储接口
     * @return          true: 成功. false: 失败
     */
	public boolean addAdapter(String name, SnapshotProvider snapshot, TrafficStore store) {
		if (isDisabled()) return false;
		return monitor.addTaskWithSource(name, snapshot, store);
	}

	/**
     * @param name      监控的名称
     * @return          true:成功   false:失败
     */
	public boolean hasAdapter(String name) {
		if (isDisabled()) return false;
		return monitor.removeTask(name);
	}
	
    /**
     * 根据提供的存储空间名字，获取流量监控器
     * @param name      存储空间的名字
     * @return          TrafficMonitor 流量监控器
     */
	public TrafficMonitor getMonitor(String name) {
		TrafficMonitor monitor = null;
		// When disabled, a single NullTrafficListener is created lazily and handed out on every
		// call, so this branch never returns null.
		if (isDisabled()) {
			if (fallbackMonitor == null) {
				fallbackMonitor = new NullTrafficListener();
			}
			monitor = fallbackMonitor;
		} else {
			monitor = this.monitor.getTask(name);
		}
		return monitor;
	}
	private NullTrafficListener fallbackMonitor;

    /**
     * 启用/停用某个名称的监控网络回调
     * @param name          存储空间的名字
     * @param enabled       true: 启用. false：停用
     * @return              true: 成功. false: 失败
     */
	public boolean setAdapterEnabled(String name, boolean enabled) {
		// A null or empty name is rejected without reaching monitor.
		if (TextUtils.isEmpty(name) || isDisabled()) {
			return false;
		} else {
			return monitor.refreshTask(name, enabled);
		}
	}
	
    /**
     * 设置自然月能够容忍的流量限额
     * @param limit         限额流量大小
     */
	public void setMonthLimit(long limit) {
		if (!isDisabled()) {
			monitor.setLoadBaseline(limit);
		}
	}
	
    /**
     * 查询自然月可容忍的流量限额
     * @return              可容忍的流量限额大小
     */
	public long getMonthLimit() {
		if (isDisabled()) return 0;
		return monitor.getLoadBaseline();
	}
	
    /**
     * 设置自然日可容忍的流量限额
     * @param limit         可容忍的流量限额大小
     */
	public void setDayLimit(long limit) {
		if (!isDisabled()) {
			monitor.setLoadTotal(limit);
		}
	}
	
    /**
     * 查询自然日可容忍的流量限额
     * @return              可容忍的流量限额大小
     */
	public long getDayLimit() {
		if (isDisabled()) return 0;
		return monitor.getLoadTotal();
	}

    /**
     * 立即存储最新的流量数据
     */
	public void persist() {
		if (!isDisabled()) {
			monitor.reset();
		}
	}
}
