/*
 * Lazily loads and caches the "pictsms" CommonPreference so callers share one instance.
 */
package com.belvatro.security.plugin.pictsms.core;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.preference.CommonPreference;

public class PreferenceHolder {

	private static CommonPreference preference;

	public static CommonPreference getPreference() {
		if (preference == null) {
			preference = PiInstance.getPreference(503, "pictsms");
		}
		return preference;
	}
}
