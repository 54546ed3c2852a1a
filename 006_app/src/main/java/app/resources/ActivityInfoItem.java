/*
 * Holds a result code, a name and an optional extra string, written and read as tags 0, 1 and 2.
 */
package app.resources;

public final class ActivityInfoItem extends ProtoMessage {
    public String extra;
    public String name;
    public int resultCode;

    public ActivityInfoItem() {
        this.resultCode = 0;
        this.name = "";
        this.extra = "";
    }

    @Override
    public ProtoMessage newInit() {
        return new ActivityInfoItem();
    }

    @Override
    public void writeTo(ProtoWriter bos) {
        bos.write(this.resultCode, 0);
        bos.writeString(this.name, 1);
        // extra is the only field that may be left out, so readFrom reads tag 2 with false.
        if (this.extra != null) {
            bos.writeString(this.extra, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader bis) {
        this.resultCode = bis.read(this.resultCode, 0, true);
        this.name = bis.readString(1, true);
        this.extra = bis.readString(2, false);
    }
}
