/*
 * Request for the hot word list, holding a single optional guid at tag 0 that is written only when
 * not null.
 */
package app.resources;

public final class HotWordRequest extends ProtoMessage {
	public String guid = "";

	@Override
	public ProtoMessage newInit() {
		return new HotWordRequest();
	}

	@Override
	public void writeTo(ProtoWriter pw) {
		if (this.guid != null) {
			pw.writeString(this.guid, 0);
		}

	}

	@Override
	public void readFrom(ProtoReader pr) {
		this.guid = pr.readString(0, false);
	}
}
