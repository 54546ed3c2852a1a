/*
 * Keeps string key-value pairs in two named preference stores, CTP_ReportData_Common and
 * CTP_ReportData_Channel, with put, get and get-all for each and a clear that empties both. Every
 * method is static synchronized on the class, so calls through this class never interleave.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;

import java.util.Map;

public class ReportDataStore {
	
	public synchronized static void clear() {
		PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Common").clear();
		PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Channel").clear();
	}
	
	@SuppressWarnings("unchecked")
	public synchronized static Map<String, String> getCommonData() {
		// The unchecked cast holds only while every entry is a String; a non-string value would
		// fail when read as one.
		return (Map<String, String>) PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Common").getAll();
	}
	
	@SuppressWarnings("unchecked")
	public synchronized static Map<String, String> getChannelData() {
		return (Map<String, String>) PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Channel").getAll();
	}
	
	public synchronized static void putCommonValue(String key, String value) {
		PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Common").putString(key, value);
	}
	
	public synchronized static String getCommonValue(String key) {
		return PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Common").getString(key);
	}
	
	public synchronized static void putChannelValue(String key, String value) {
		PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Channel").putString(key, value);
	}
	
	public synchronized static String getChannelValue(String key) {
		return PiCommonTools.getInstance().getNamedPreferences("CTP_ReportData_Channel").getString(key);
	}
}
