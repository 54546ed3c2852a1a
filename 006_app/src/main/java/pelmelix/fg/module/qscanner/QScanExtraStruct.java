/*
 * Serializes a digest string under tag 0 and a map of integer extras under tag 1. Both are
 * optional on read and skipped on write when null.
 */
package pelmelix.fg.module.qscanner;

import java.util.HashMap;
import java.util.Map;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

public final class QScanExtraStruct extends ProtoMessage {

	public String digest = "";
	public Map<Integer, Integer> extras = null;

	@Override
	public ProtoMessage newInit() {
		return new QScanExtraStruct();
	}

	@Override
	public void writeTo(ProtoWriter _os) {
		if (digest != null) {
			_os.writeString(digest, 0);
		}
		if (extras != null) {
			_os.write(extras, 1);
		}
	}

	/**
	 * Sample map for reading tag 1, with a single entry mapping 0 to 0 that gives the key and
	 * value types.
	 */
	static Map<Integer, Integer> sDefaultMap = new HashMap<Integer, Integer>();
	static {
		sDefaultMap.put(0, 0);
	}

	@Override
	public void readFrom(ProtoReader _is) {
		digest = _is.readString(0, false);
		extras = (Map<Integer, Integer>) _is.read(sDefaultMap, 1, false);
	}
}
