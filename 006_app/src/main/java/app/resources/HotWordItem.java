/*
 * Wire form of one server hot word, with word at tag 0 and jumpTarget at tag 1, both required.
 * HotWordManager copies these into a HotWord.
 */
package app.resources;

public final class HotWordItem extends ProtoMessage {
	public String word = "";
	public String jumpTarget = "";

	@Override
	public ProtoMessage newInit() {
		return new HotWordItem();
	}

	@Override
	public void writeTo(ProtoWriter pw) {
		pw.writeString(this.word, 0);
		pw.writeString(this.jumpTarget, 1);
	}

	@Override
	public void readFrom(ProtoReader pr) {
		this.word = pr.readString(0, true);
		this.jumpTarget = pr.readString(1, true);
	}
}
