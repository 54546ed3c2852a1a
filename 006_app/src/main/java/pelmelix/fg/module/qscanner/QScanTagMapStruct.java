/*
 * Serializes a required version string under tag 0 and an optional string-to-string tag map under
 * tag 1, which is omitted on write when null.
 */
package pelmelix.fg.module.qscanner;

import java.util.HashMap;
import java.util.Map;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

public final class QScanTagMapStruct extends ProtoMessage {

	public String version = "";
	public Map<String, String> tagMap = null;

	@Override
	public ProtoMessage newInit() {
		return new QScanTagMapStruct();
	}

	@Override
	public void writeTo(ProtoWriter _os) {
		_os.writeString(version, 0);
		if (tagMap != null) {
			_os.write(tagMap, 1);
		}
	}

	/**
	 * Sample map for reading tag 1, whose single entry gives the string key and value types.
	 */
	static Map<String, String> sDefaultMap = new HashMap<String, String>();
	static {
		sDefaultMap.put("", "");
	}

	@Override
	public void readFrom(ProtoReader _is) {
		version = _is.readString(0, true);
		tagMap = (Map<String, String>) _is.read(sDefaultMap, 1, false);
	}
}
