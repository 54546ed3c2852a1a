/*
 * Wraps plugin 503's "ct_t9_prefecence" store as a lazy singleton with one flag, call_first, which
 * reads true until setCallFirstDone saves false; the static field is set only once getInstance has
 * run.
 */
package com.belvatro.security.plugin.T9Search.search;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.preference.CommonPreference;

public class T9SearchPreference {
	
	private static CommonPreference preference;
	private static T9SearchPreference instance;

	private T9SearchPreference() {
		preference = PiInstance.getPreference(503, "ct_t9_prefecence");
	}
	
	public static T9SearchPreference getInstance() {
		if (instance == null) {
			instance = new T9SearchPreference();
		}
		return instance;
	}
	
	public void setCallFirstDone() {
		preference.saveBoolean("call_first", false);
	}
	
	public boolean isCallFirst() {
		return preference.loadBoolean("call_first", true);
	}
}
