/*
 * Serialisable message with a title, subtitle, flags, url, enabled flag and two optional strings
 * at tags 0 to 6. Tags 0 to 3 are required. enabled at tag 4 is always written but read as
 * optional, keeping its current value, true by default, when absent. extra and text are skipped on
 * write when null.
 */
package app.resources;

public final class HotWordResponse extends ProtoMessage {
	public String title = "";
	public String subtitle = "";
	public byte flags = 0;
	public String url = "";
	public boolean enabled = true;
	public String extra = "";
	public String text = "";

	@Override
	public ProtoMessage newInit() {
		return new HotWordResponse();
	}

	@Override
	public void writeTo(ProtoWriter pw) {
		pw.writeString(this.title, 0);
		pw.writeString(this.subtitle, 1);
		pw.writeByte(this.flags, 2);
		pw.writeString(this.url, 3);
		pw.writeBoolean(this.enabled, 4);
		if (this.extra != null) {
			pw.writeString(this.extra, 5);
		}

		if (this.text != null) {
			pw.writeString(this.text, 6);
		}
	}

	@Override
	public void readFrom(ProtoReader pr) {
		this.title = pr.readString(0, true);
		this.subtitle = pr.readString(1, true);
		this.flags = pr.readByte(this.flags, 2, true);
		this.url = pr.readString(3, true);
		this.enabled = pr.readBoolean(this.enabled, 4, false);
		this.extra = pr.readString(5, false);
		this.text = pr.readString(6, false);
	}
}
