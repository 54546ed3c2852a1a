/*
 * Declares how a thumbnail source is opened as a stream for a Uri, given the expected file size.
 * OpenResult holds the stream, a cache flag and the content length. Its constructor and getters
 * are package-private, so only code in this package can create or read it.
 */
package app.resources;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface ThumbnailStreamOpener {
	class OpenResult {
		private final InputStream stream;
		private final boolean fromCache;
		private final long contentLength;

		OpenResult(InputStream stream, boolean fromCache, long contentLength) {
			super();
			this.stream = stream;
			this.fromCache = fromCache;
			this.contentLength = contentLength;
		}

		InputStream getInputStream() {
			return stream;
		}

		long getContentLength() {
			return contentLength;
		}
	}

	class OpenException extends IOException {
		public OpenException(String detailMessage) {
			super(detailMessage);
		}
	}

	OpenResult openStream(Uri uri, long expectedFileSize) throws IOException;
}
