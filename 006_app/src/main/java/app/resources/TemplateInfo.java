package app.resources;

import java.util.ArrayList;

public final class TemplateInfo extends Response2 {

	/**
	 * One-element lists that readFrom passes to readList as element prototypes for tags 3 and 4.
	 */
	static ArrayList<Integer> defaultIds;
	static ArrayList<String> defaultNames;

	public int typeA = 0;
	public int typeB = 0;
	/**
	 * Defaults to 1, unlike the other ints, and writeTo leaves it out when it equals 1.
	 */
	public int count = 1;
	public ArrayList<Integer> ids = null;
	public ArrayList<String> names = null;

	static {
		defaultIds = new ArrayList<Integer>();
		defaultIds.add(0);

		defaultNames = new ArrayList<String>();
		defaultNames.add("");
	}

	public TemplateInfo() {
	}

	@Override
	public Response2 newInit() {
		return new TemplateInfo();
	}

	@Override
	public void writeTo(ProtoWriter _os) {
		_os.writeInt(typeA, 0);
		_os.writeInt(typeB, 1);
		if (count != 1) {
			_os.writeInt(count, 2);
		}
		if (ids != null) {
			_os.writeList(ids, 3);
		}
		if (names != null) {
			_os.writeList(names, 4);
		}
	}

	@Override
	public void readFrom(ProtoReader _is) {
		// Tags 0 and 1 are required; tags 2 to 4 are optional.
		typeA = _is.readInt(typeA, 0, true);
		typeB = _is.readInt(typeB, 1, true);
		count = _is.readInt(count, 2, false);
		ids = (ArrayList<Integer>) _is.readList(defaultIds, 3, false);
		names = (ArrayList<String>) _is.readList(defaultNames, 4, false);
	}

}
