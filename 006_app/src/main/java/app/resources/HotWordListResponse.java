/*
 * Reply to HotWordRequest, holding a list of HotWordItem at required tag 0. HotWordRequestSender
 * passes an instance to the network call, and HotWordManager reads items, which may be null.
 */
package app.resources;

import java.util.ArrayList;

public final class HotWordListResponse extends ProtoMessage {
	/**
	 * Shared by all instances as the readObject template for tag 0.
	 */
	static ArrayList<HotWordItem> defaultItems = new ArrayList();
	public ArrayList<HotWordItem> items = null;

	@Override
	public ProtoMessage newInit() {
		return new HotWordListResponse();
	}

	@Override
	public void writeTo(ProtoWriter pw) {
		pw.writeList(this.items, 0);
	}

	@Override
	public void readFrom(ProtoReader pr) {
		this.items = (ArrayList)pr.readObject(defaultItems, 0, true);
	}

	// prototype element that tells the reader the list's element type
	static {
		HotWordItem item = new HotWordItem();
		defaultItems.add(item);
	}
}
