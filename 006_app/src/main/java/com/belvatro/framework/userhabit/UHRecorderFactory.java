/*
 * Builds recorders. The file-backed and database-backed recorders are new on each call, but the
 * foreground recorder is created once and shared, so the afp passed to later calls is ignored.
 */
package com.belvatro.framework.userhabit;

import com.belvatro.framework.base.AFPBase;

import meri.pluginsdk.l;

public class UHRecorderFactory {
	public static IUHRecorder createDefaultRecorder(String dir) {
		return new UHRecorderDefault(dir);
	}
	
	private static UHRecorderFG mRecroderFG;
	
	public static IUHRecorder createFGRecorder(AFPBase afp) {
		if(mRecroderFG == null) {
			mRecroderFG = new UHRecorderFG(afp);
		}
		return mRecroderFG;
	}
	
	public static IUHRecorder createDBRecorder(l context) {
		return new UHRecorderDB(context);
	}
}
