/*
 * Serializes a version number under tag 0, required on read, and an optional map from integer keys
 * to lists of byte arrays under tag 1.
 */
package pelmelix.fg.module.qscanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

public final class QScanBlobMapStruct extends ProtoMessage {

	public int version = 1;

	public Map<Integer, ArrayList<byte[]>> dataMap = null;

	@Override
	public ProtoMessage newInit() {
		return new QScanBlobMapStruct();
	}

	@Override
	public void writeTo(ProtoWriter _os) {
		_os.write(version, 0);
		if (dataMap != null) {
			_os.write(dataMap, 1);
		}
	}

	/**
	 * Sample map passed to the reader for tag 1. Its single entry is key 0 with a list holding one
	 * one-byte array, which shows the key and element types.
	 */
	static Map<Integer, ArrayList<byte[]>> sDefaultMap = new HashMap<Integer, ArrayList<byte[]>>();
	static {
		ArrayList<byte[]> array = new ArrayList<byte[]>();
		byte[] data = new byte[1];
		data[0] = 0;
		array.add(data);
		sDefaultMap.put(0, array);
	}

	@Override
	public void readFrom(ProtoReader _is) {
		version = _is.readInt(version, 0, true);
		dataMap = (Map<Integer, ArrayList<byte[]>>) _is.read(sDefaultMap, 1,
				false);
	}
}
