/*
 * Pairs an info string and an int weight with an optional FormatList, written and read under tags
 * 0, 1 and 2.
 */
package app.resources;

public final class FormatInfo extends ProtoMessage {
    public String info;
    public int weight;
    static FormatList cache_formatList;
    public FormatList formatList;

    public FormatInfo() {
        this.info = "";
        this.weight = 0;
        this.formatList = null;
    }

    public FormatInfo(final String info, final int weight, final FormatList formatList) {
        this.info = "";
        this.weight = 0;
        this.formatList = null;
        this.info = info;
        this.weight = weight;
        this.formatList = formatList;
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        if (this.info != null) {
            protoWriter.writeString(this.info, 0);
        }
        // weight is written even when 0, unlike the null-checked string and list around it.
        protoWriter.write(this.weight, 1);
        if (this.formatList != null) {
            protoWriter.write(this.formatList, 2);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        this.info = protoReader.readString(0, false);
        this.weight = protoReader.read(this.weight, 1, false);
        // The sample FormatList is built on the first readFrom call and then reused by every later
        // call; no lock guards the check and assignment.
        if (FormatInfo.cache_formatList == null) {
            FormatInfo.cache_formatList = new FormatList();
        }
        this.formatList = (FormatList)protoReader.readObject(FormatInfo.cache_formatList, 2, false);
    }
}
