/*
 * Configures an HttpDownloadTask with URL, headers, proxy flag and detector, adding the range only
 * when one is given; a null range requests everything.
 */
package app.resources;

import java.util.Map;

public class RangedDownloadTask extends HttpDownloadTask {

	public RangedDownloadTask(String aUrl, Map<String, String> aHeaders,
			ByteRange aRange, boolean aNoProxy,
			com.tencent.halley.common.downloader_detector.d detector) {
		this.detector = detector;
		url = aUrl;
		headers = aHeaders;
		noProxy = aNoProxy;
		if (aRange != null) {
			addRange(aRange);
		}
	}

}
