/*
 * Describes one app for scanning and serializes it as a tagged message, writing and reading its
 * fields under tags 0 to 7 in declaration order.
 */
package pelmelix.fg.module.qscanner;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

public final class QScanAppInfo extends ProtoMessage {

	public String packageName = "";

	public String appName = "";

	public String md5 = "";

	public String version = "";

	public int versionCode = 0;

	public int size = 0;

	public String digest = "";

	public int scanType = 0;

	public QScanAppInfo() {
	}

	public QScanAppInfo(String packageName, String appName, String md5,
			String version, int versionCode, int size, String digest,
			int scanType) {
		this.packageName = packageName;
		this.appName = appName;
		this.md5 = md5;
		this.version = version;
		this.versionCode = versionCode;
		this.size = size;
		this.digest = digest;
		this.scanType = scanType;
	}

	@Override
	public void writeTo(ProtoWriter _os) {
		_os.writeString(packageName, 0);
		_os.writeString(appName, 1);
		_os.writeString(md5, 2);
		_os.writeString(version, 3);
		_os.write(versionCode, 4);
		_os.write(size, 5);
		// A null digest is skipped rather than written, which readFrom tolerates because it reads
		// tag 6 as optional.
		if (digest != null) {
			_os.writeString(digest, 6);
		}
		_os.write(scanType, 7);
	}

	@Override
	public void readFrom(ProtoReader _is) {
		// Tags 0 to 5 are read as required, and tags 6 and 7 as optional.
		packageName = _is.readString(0, true);
		appName = _is.readString(1, true);
		md5 = _is.readString(2, true);
		version = _is.readString(3, true);
		versionCode = _is.readInt(versionCode, 4, true);
		size = _is.readInt(size, 5, true);
		digest = _is.readString(6, false);
		scanType = _is.readInt(scanType, 7, false);
	}
}
