/*
 * A message describing one plugin entry: an id and type, a value split into low and high 32-bit
 * ints, two string lists and a name. writeTo emits all seven fields under tags 0 to 6, and
 * readFrom reads them back with the same tags. ScanResultConverter joins valueHigh and valueLow
 * into one long.
 */
package app.resources;

import java.util.ArrayList;

public final class AdPluginInfo extends ProtoMessage {

    /**
     * Shared one-element lists, each holding an empty string, created on the first readFrom and
     * passed to readList for tags 4 and 5; they are static, so every instance reuses the same two
     * lists.
     */
    static ArrayList<String> defaultDataList;
    static ArrayList<String> defaultExtraList;
    public int id;
    public int type;
    public int valueLow;
    public int valueHigh;
    public ArrayList<String> dataList;
    public ArrayList<String> extraList;
    public String name;

    public AdPluginInfo() {
        this.id = 0;
        this.type = 0;
        this.valueLow = 0;
        this.valueHigh = 0;
        this.dataList = null;
        this.extraList = null;
        this.name = "";
    }

    public AdPluginInfo(int id, int type, int valueLow, int valueHigh, ArrayList<String> dataList, ArrayList<String> extraList, String str) {
        this.id = 0;
        this.type = 0;
        this.valueLow = 0;
        this.valueHigh = 0;
        this.dataList = null;
        this.extraList = null;
        this.name = "";
        this.id = id;
        this.type = type;
        this.valueLow = valueLow;
        this.valueHigh = valueHigh;
        this.dataList = dataList;
        this.extraList = extraList;
        this.name = str;
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        // Every field is written with no null check, so dataList, extraList and name go to the
        // writer as they are.
        protoWriter.writeInt(this.id, 0);
        protoWriter.writeInt(this.type, 1);
        protoWriter.writeInt(this.valueLow, 2);
        protoWriter.writeInt(this.valueHigh, 3);
        protoWriter.writeList(this.dataList, 4);
        protoWriter.writeList(this.extraList, 5);
        protoWriter.writeString(this.name, 6);
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        this.id = protoReader.readInt(this.id, 0, true);
        this.type = protoReader.readInt(this.type, 1, true);
        this.valueLow = protoReader.readInt(this.valueLow, 2, true);
        this.valueHigh = protoReader.readInt(this.valueHigh, 3, true);
        // The default lists are built once, the first time any instance is read, and are not
        // rebuilt afterwards.
        if (defaultDataList == null) {
            defaultDataList = new ArrayList<String>();
            defaultDataList.add("");
        }
        this.dataList = (ArrayList<String>) protoReader.readList(defaultDataList, 4, true);
        if (defaultExtraList == null) {
            defaultExtraList = new ArrayList<String>();
            defaultExtraList.add("");
        }
        this.extraList = (ArrayList<String>) protoReader.readList(defaultExtraList, 5, true);
        this.name = protoReader.readString(6, true);
    }
}
