/*
 * Holds a fixed table of three integer resource ids in a nested static class, reachable as a
 * public static array.
 */
package com.belvatro.security.plugin.ctbizhall;

public final class AppResources {
	public static final class ResourceIds {
		public static final int[] resourceIds = {		2130771968,
                                        				2130771969,
                                        				2130771970,
                                        				};
	}
}
