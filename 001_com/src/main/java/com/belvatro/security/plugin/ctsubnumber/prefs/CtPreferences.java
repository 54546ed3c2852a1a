/*
 * Returns the preference store named "ccp" for id 503 on each call.
 */
package com.belvatro.security.plugin.ctsubnumber.prefs;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.preference.CommonPreference;

public class CtPreferences {

	public static CommonPreference getCcPreference() {
		return PiInstance.getPreference(503, "ccp");
	}

}
