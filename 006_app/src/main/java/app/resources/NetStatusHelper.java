/*
 * Reports a request to StatReporter and returns 0 when report returns true, 2 otherwise.
 */
package app.resources;

import java.util.Map;

public class NetStatusHelper {
	public static int toResultCode(String url, boolean succeeded, long elapsed, long size,
			Map<String, String> extraInfo, boolean realTime) {
		return StatReporter.report(url, succeeded, elapsed, size,
				extraInfo, realTime) ? 0 : 2;
	}
}
