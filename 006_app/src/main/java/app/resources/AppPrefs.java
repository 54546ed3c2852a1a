/*
 * Reads and writes single settings in the preferences object returned by
 * PiCommonTools.getInstance().getPreferences(), with one static getter, setter or remover per key
 * so callers never build key strings themselves. Each method fetches the preferences again on
 * every call and the class keeps no state of its own, so values live only in that store. Several
 * keys join a fixed prefix with an id, which gives one entry per tool, card or A/B test pair. The
 * per-version flags store a version code instead of a boolean, and the check compares that code
 * with the caller's current one.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;

public class AppPrefs {

	private static boolean DEBUG = 1 == 1;
	
	/**
	 * 判断abtest的开关状态
	 * 如果没有为某个功能设置ab开关，默认行为由全局设置key_abtest_switch_strategy决定
	 * @param abtestKey abtest分类的键
	 * @param abtestValue abtest分类的具体的值
	 */
	public static boolean isAbTestEnabled(int abtestKey, int abtestValue) {
		boolean result = true;
		
		// The key joins both arguments, so (3, 7) reads key_dynamic_abtest_switch_prefix_3_7. An
		// absent key returns -1, which falls through to the global strategy just as any value
		// other than 0 or 1 does.
		int dynamicAbTestSwitch = PiCommonTools.getInstance().getPreferences().getInt("key_dynamic_abtest_switch_prefix_" + abtestKey + "_" + abtestValue, -1);
		
		// Traces: a stored 1 gives true and a stored 0 gives false, whatever the strategy is. A
		// stored 2, or no entry, gives true when the strategy is 1 or absent, and false when the
		// strategy is 0.
		switch (dynamicAbTestSwitch) {
		case 1:
			result = true;
			break;
			
		case 0:
			result = false;
			break;
			
		default:
			// 全局策略为1时默认开启
			int defaultSwitch = PiCommonTools.getInstance().getPreferences().getInt("key_abtest_switch_strategy", 1);
			// Any strategy other than 1 turns the feature off, for example 0 or 2; otherwise
			// result keeps its initial true.
			if (defaultSwitch != 1) {
				result = false;
			}
			
			break;
		}
		
		return result;
	}
	
	/**
	 * 标记安装时的异步加载已执行完毕
	 */
	public static void setInstallAsyncLoadEnd(boolean isLoadEnd) {
		PiCommonTools.getInstance().getPreferences().putBoolean("key_is_on_install_asyn_load_end", isLoadEnd);
	}
	
	/**
	 * 判断安装时的异步加载是否已执行完毕
	 */
 	public static boolean isInstallAsyncLoadEnd() {
		// Returns false both when the flag was never written and after clearInstallAsyncLoadEnd
		// removed it, so "never set" and "set to false" read the same.
		boolean isAsynLoadEnd = PiCommonTools.getInstance().getPreferences().getBoolean("key_is_on_install_asyn_load_end", false);
		
		
		return isAsynLoadEnd;
	}
 	
 	/**
 	 * 清除安装时异步加载已执行完毕的标记
 	 */
 	public static void clearInstallAsyncLoadEnd() {
 		PiCommonTools.getInstance().getPreferences().remove("key_is_on_install_asyn_load_end");
 	}
 	
 	/**
 	 * 标记安装时的数据库初始化已执行完毕
 	 */
 	public static void setInstallInitDbEnd(boolean isInitDbEnd) {
		PiCommonTools.getInstance().getPreferences().putBoolean("key_is_on_install_init_db_end", isInitDbEnd);
	}
	
 	/**
 	 * 判断安装时的数据库初始化是否已经执行完毕
 	 */
	public static boolean isInstallInitDbEnd() {
		// As with the async-load flag, a missing key reads as false, so clearing the flag and
		// storing false give the same answer.
		boolean isInitDbEnd = PiCommonTools.getInstance().getPreferences().getBoolean("key_is_on_install_init_db_end", false);
		
		
		return isInitDbEnd;
	}
	
	/**
	 * 清除安装时数据库初始化已经执行完毕的标记
	 */
 	public static void clearInstallInitDbEnd() {
 		PiCommonTools.getInstance().getPreferences().remove("key_is_on_install_init_db_end");
 	}
 	
 	/**
 	 * 记录请求服务器的时间
 	 */
 	public static void setConnectServerTime(long serverTime) {
 		PiCommonTools.getInstance().getPreferences().putLong("key_connect_server_time", serverTime);
 	}
 	
 	/**
 	 * 保存通知栏升级引导的ID
 	 */
 	public static void setNotificationUpgradeId(int count) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_notification_upgrade_id", count);
 	}
 	
 	/**
 	 * 获取通知栏升级引导的ID
 	 */
 	public static int getNotificationUpgradeId() {
 		// Returns 0 when the id was never saved or has been cleared, so callers cannot tell a
 		// stored 0 from an absent entry.
 		return PiCommonTools.getInstance().getPreferences().getInt("key_notification_upgrade_id", 0);
 	}
 	
 	/**
 	 * 清除tag为"key_notification_upgrade_id"的无用数据
 	 */
 	public static void clearNotificationUpgradeId() {
 		PiCommonTools.getInstance().getPreferences().remove("key_notification_upgrade_id");
 	}
 	
 	/**
 	 * 保存通知栏新工具引导的ID
 	 */
 	public static void setNotificationAddId(int count) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_notification_add_id", count);
 	}
 	
 	/**
 	 * 获取通知栏新工具引导的ID
 	 */
 	public static int getNotificationAddId() {
 		// Uses the same default of 0 as getNotificationUpgradeId for an absent or cleared key.
 		return PiCommonTools.getInstance().getPreferences().getInt("key_notification_add_id", 0);
 	}
 	
 	/**
 	 * 清除tag为"key_notification_add_id"的无用数据
 	 */
 	public static void clearNotificationAddId() {
 		PiCommonTools.getInstance().getPreferences().remove("key_notification_add_id");
 	}
 	
 	/**
 	 * 记录最后生效的指令id
 	 */
 	public static void setLastEffectiveOrderId(long orderId) {
 		PiCommonTools.getInstance().getPreferences().putLong("key_last_effective_order_id", orderId);
 	}
 	
 	/**
 	 * 获取最后生效的指令id
 	 */
 	public static long getLastEffectiveOrderId() {
 		// No default is passed here, unlike most getters in this class, so the value for an absent
 		// key is decided by the preferences object, not by this class.
 		return PiCommonTools.getInstance().getPreferences().getLong("key_last_effective_order_id");
 	}
 	
 	/**
 	 * 保存上一次显示的新工具个数
 	 */
 	public static void setNotificationPreviousAddSize(int size) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_notification_previous_add_size", size);
 	}
 	
 	/**
 	 * 获取上一次显示的新工具的个数
 	 */
 	public static int getNotificationPreviousAddSize() {
 		// This getter also leaves the absent-key value to the preferences object.
 		return PiCommonTools.getInstance().getPreferences().getInt("key_notification_previous_add_size");
 	}
 	
 	/**
 	 * 清除上一次显示的新工具的个数
 	 */
 	public static void clearNotificationPreviousAddSize() {
 		PiCommonTools.getInstance().getPreferences().remove("key_notification_previous_add_size");
 	}
 	
 	/**
 	 * 获取静默下载信息
 	 */
 	public static String getSilentDownloadInfo() {
 		// Returns null when nothing has been saved.
 		return PiCommonTools.getInstance().getPreferences().getString("key_silent_download_info", null);
 	}
 	
 	/**
 	 * 保存静默下载信息
 	 */
 	public static void setSilentDownloadInfo(String info) {
 		PiCommonTools.getInstance().getPreferences().putString("key_silent_download_info", info);
 	}
 	
 	/**
 	 * 记录上报时间
 	 */
 	public static void setReportTime(long reportTime) {
 		PiCommonTools.getInstance().getPreferences().putLong("key_report_time", reportTime);
 	}
 	
 	/**
 	 * 获取连接服务器失败的次数
 	 */
 	public static int getConnectServerFailCount() {
 		// Starts at 0 when nothing is recorded. The setter overwrites instead of incrementing, so
 		// counting is up to the caller, as in set(get() + 1).
 		return PiCommonTools.getInstance().getPreferences().getInt("key_connect_server_fail_count", 0);
 	}
 	
 	/**
 	 * 记录连接服务器失败的次数
 	 */
 	public static void setConnectServerFailCount(int count) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_connect_server_fail_count", count);
 	}
 	
 	/**
 	 * 记录QQSecure安装方式
 	 */
 	public static void setQqsecureInstallType(int type) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_qqsecure_install_type", type);
 	}
 	
 	/**
 	 * 获取QQSecure安装方式
 	 * @return 安装方式，-1:安装方式没有记录
 	 */
 	public static int getQqsecureInstallType() {
 		return PiCommonTools.getInstance().getPreferences().getInt("key_qqsecure_install_type", -1);
 	}
 	
 	/**
 	 * 判断normal type的升级提示框是否已显示过
 	 */
 	public static boolean isNormalUpgradeDialogShown(int upgradeToolId, int latestVersionCode) {
 		// True only when the stored version equals latestVersionCode. After
 		// setNormalUpgradeDialogShown(4, 12), the check for (4, 12) is true and for (4, 13) is
 		// false, so each new version counts as not yet shown.
 		return latestVersionCode == PiCommonTools.getInstance().getPreferences().getInt("key_prefix_show_normal_upgrade_dialog_" + upgradeToolId);
 	}
 	
 	/**
 	 * 记录normal type的升级提示框已显示过
 	 */
 	public static void setNormalUpgradeDialogShown(int upgradeToolId, int latestVersionCode) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_prefix_show_normal_upgrade_dialog_" + upgradeToolId, latestVersionCode);
 	}
 	
 	/**
 	 * 判断ID卡是否在主界面点击过
 	 */
 	public static boolean isCardClickedFromMainpage(int cardId, int latestVersionCode) {
 		// An absent key reads as Integer.MIN_VALUE, which matches no version code except that same
 		// value, so a card never clicked reads false. Storing version 8 makes the check true for 8
 		// only.
 		return latestVersionCode == PiCommonTools.getInstance().getPreferences().getInt("key_prefix_card_clicked_from_mainpage_" + cardId, Integer.MIN_VALUE);
 	}
 	
 	/**
 	 * 记录ID卡在主页点击过
 	 */
 	public static void setCardClickedFromMainpage(int cardId, int latestVersionCode) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_prefix_card_clicked_from_mainpage_" + cardId, latestVersionCode);
 	}
 	
 	/**
 	 * 判断推荐工具是否已在主界面显示过
 	 */
 	public static boolean isRecommendedToolShownOnMainPage(int toolId, int latestVersionCode) {
 		// Follows the same version-matching rule as isCardClickedFromMainpage, keyed per toolId.
 		return latestVersionCode == PiCommonTools.getInstance().getPreferences().getInt("key_prefix_recommended_tool_shown_on_main_page_" + toolId, Integer.MIN_VALUE);
 	}
 	
 	/**
 	 * 设置toolId在主界面至少已经显示过一次
 	 */
 	public static void setRecommendedToolShownOnMainPage(int toolId, int latestVersionCode) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_prefix_recommended_tool_shown_on_main_page_" + toolId, latestVersionCode);
 	}
 	
 	/**
 	 * 保存当前在主界面显示的推荐工具
 	 */
 	public static void setCurrentRecommendedTool(int toolId, int latestVersionCode) {
 		// Packs both numbers into one comma-separated string, so (12, 34) is stored as "12,34".
 		PiCommonTools.getInstance().getPreferences().putString("current_recommeded_tool_on_main_page", String.valueOf(toolId) + "," + String.valueOf(latestVersionCode));
 	}
 	
 	/**
 	 * 从磁盘上获取主界面推荐工具的信息
 	 */
 	public static String getCurrentRecommendedTool() {
 		// Returns the raw "toolId,versionCode" text for the caller to split. No default is given,
 		// so its value when nothing is stored comes from the preferences object.
 		return PiCommonTools.getInstance().getPreferences().getString("current_recommeded_tool_on_main_page");
 	}
 	
 	/**
 	 * 清除存放在磁盘上的主界面推荐工具信息
 	 */
 	public static void clearCurrentRecommendedTool() {
 		PiCommonTools.getInstance().getPreferences().remove("current_recommeded_tool_on_main_page");
 	}
 	
 	/**
 	 * 判断ID卡的加号图标是否被点击过
 	 */
 	public static boolean isPlusIconClickedFromSecureMainpage(int cardId, int latestVersionCode) {
 		// Matched by version like the other per-card flags, with Integer.MIN_VALUE as the
 		// never-set value.
 		return latestVersionCode == PiCommonTools.getInstance().getPreferences().getInt("key_prefix_plus_icon_clicked_from_secure_mainpage_" + cardId, Integer.MIN_VALUE);
 	}
 	
 	/**
 	 * 记录ID卡的加号图标在主页被点击
 	 */
 	public static void setPlusIconClickedFromSecureMainpage(int cardId, int latestVersionCode) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_prefix_plus_icon_clicked_from_secure_mainpage_" + cardId, latestVersionCode);
 	}
 	
 	/**
 	 * 记录ID卡曾在主页显示过
 	 */
 	public static void setCardEverShownInMainpage(int cardId) {
 		// Unlike the click flags, this is a plain boolean with no version, so once set it stays
 		// true for the card whatever the version. No method in this class removes it.
 		PiCommonTools.getInstance().getPreferences().putBoolean("key_prefix_card_ever_shown_in_mainpage_" + cardId, true);
 	}
 	
 	/**
 	 * 判断ID卡在主页是否显示过
 	 */
 	public static boolean isCardEverShownInMainpage(int cardId) {
 		return PiCommonTools.getInstance().getPreferences().getBoolean("key_prefix_card_ever_shown_in_mainpage_" + cardId, false);
 	}
 	
 	/**
 	 * 获取静默工具曾被添加的最高版本号，如果没有则返回Integer.MIN_VALUE
 	 */
 	public static int getSilentToolEverAddedMaxVersion(int installedSilentToolId) {
 		// Integer.MIN_VALUE is below every other int, so an absent entry compares lower than any
 		// version.
 		return PiCommonTools.getInstance().getPreferences().getInt("key_prefix_silent_tool_ever_added_max_version_" + installedSilentToolId, Integer.MIN_VALUE);
 	}
 	
 	/**
 	 * 保存静默工具曾被添加的最高版本号
 	 */
 	public static void setSilentToolEverAddedMaxVersion(int installedSilentToolId, int installedSilentToolVersion) {
 		// Stores the given version unconditionally. Keeping the stored value the maximum depends
 		// on the caller comparing with the getter first.
 		PiCommonTools.getInstance().getPreferences().putInt("key_prefix_silent_tool_ever_added_max_version_" + installedSilentToolId, installedSilentToolVersion);
 	}
 	
 	/**
 	 * 记录是否需要更新卡片状态
 	 */
 	public static void setNeedUpdateCardStatus(boolean isNeeded) {
 		PiCommonTools.getInstance().getPreferences().putBoolean("key_need_update_card_status", isNeeded);
 	}
 	
 	/**
 	 * 保存新工具引导框的ID
 	 */
 	public static void setAddNotificationViewId(int count) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_add_notification_view_id", count);
 	}
 	
 	/**
 	 * 获取新工具引导框的ID
 	 */
 	public static int getAddNotificationViewId() {
 		return PiCommonTools.getInstance().getPreferences().getInt("key_add_notification_view_id");
 	}
 	
 	/**
 	 * 保存升级工具引导框的ID
 	 */
 	public static void setUpgradeNotificationViewId(int count) {
 		PiCommonTools.getInstance().getPreferences().putInt("key_upgrade_notification_view_id", count);
 	}
 	
 	/**
 	 * 获取升级工具引导框的ID
 	 */
 	public static int getUpgradeNotificationViewId() {
 		return PiCommonTools.getInstance().getPreferences().getInt("key_upgrade_notification_view_id");
 	}
	

 	/**
 	 * 保存进入工具列表的来源 (source and its type, from the card that opened the list)
 	 */
 	public static void setEntrySource(int source, int type) {
 		// The pair is stored as two separate int entries, unlike setCurrentRecommendedTool, which
 		// packs its pair into one string.
 		PiCommonTools.getInstance().getPreferences().putInt("key_entry_source", source);
 		PiCommonTools.getInstance().getPreferences().putInt("key_entry_source_type", type);
 	}
}
