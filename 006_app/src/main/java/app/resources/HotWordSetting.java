/*
 * Nested settings message for HotWordEnvelope with an enabled flag, a tag and a description, all
 * read as optional.
 */
package app.resources;

public final class HotWordSetting extends ProtoMessage {
	public boolean enabled = true;
	public String tag = "";
	public String desc = "";

	@Override
	public ProtoMessage newInit() {
		return new HotWordSetting();
	}

	@Override
	public void writeTo(ProtoWriter pw) {
		// enabled is written only when false. A missing tag 0 reads back as the default true, so
		// the value survives a round trip.
		if (!this.enabled) {
			pw.writeBoolean(this.enabled, 0);
		}

		if (this.tag != null) {
			pw.writeString(this.tag, 1);
		}

		if (this.desc != null) {
			pw.writeString(this.desc, 2);
		}

	}

	@Override
	public void readFrom(ProtoReader pr) {
		this.enabled = pr.readBoolean(this.enabled, 0, false);
		this.tag = pr.readString(1, false);
		this.desc = pr.readString(2, false);
	}
}
