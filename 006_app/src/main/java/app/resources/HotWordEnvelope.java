/*
 * Serialisable record of one item with an id, name, type, extra text, three URLs and a nested
 * HotWordSetting, each at a fixed tag from 0 to 7. Tags 0 to 3 are always written and read as
 * required. Tags 4 to 7 are optional and skipped on write when null.
 */
package app.resources;

public final class HotWordEnvelope extends ProtoMessage {
	/**
	 * Prototype passed to readObject so the reader builds a HotWordSetting for tag 7; it is shared
	 * by all instances.
	 */
	static HotWordSetting defaultSetting = new HotWordSetting();
	public String id = "";
	public String name = "";
	public byte type = 0;
	public String extra = "";
	public String iconUrl = "";
	public String dialogUrl = "";
	public String linkUrl = "";
	public HotWordSetting setting = null;

	@Override
	public ProtoMessage newInit() {
		return new HotWordEnvelope();
	}

	@Override
	public void writeTo(ProtoWriter pw) {
		pw.writeString(this.id, 0);
		pw.writeString(this.name, 1);
		pw.writeByte(this.type, 2);
		pw.writeString(this.extra, 3);

		if (this.iconUrl != null) {
			pw.writeString(this.iconUrl, 4);
		}

		if (this.dialogUrl != null) {
			pw.writeString(this.dialogUrl, 5);
		}

		if (this.linkUrl != null) {
			pw.writeString(this.linkUrl, 6);
		}

		if (this.setting != null) {
			pw.writeMessage(this.setting, 7);
		}

	}

	@Override
	public void readFrom(ProtoReader pr) {
		this.id = pr.readString(0, true);
		this.name = pr.readString(1, true);
		// The current type value is passed in as the default.
		this.type = pr.readByte(this.type, 2, true);
		this.extra = pr.readString(3, true);
		this.iconUrl = pr.readString(4, false);
		this.dialogUrl = pr.readString(5, false);
		this.linkUrl = pr.readString(6, false);
		this.setting = (HotWordSetting) pr.readObject(defaultSetting, 7, false);
	}
}
