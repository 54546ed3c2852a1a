/*
 * Message with a title and optional info, header, detail and item-list blocks at tags 0 to 4. The
 * title is always written and is required on read; the other blocks are written only when set.
 */
package app.resources;

import java.util.ArrayList;

public final class ProfileMessage extends ProtoMessage {
    /**
     * Static templates passed to readObject for each nested field; the list template holds one
     * PacketMessage.
     */
    static ProfileInfo defaultInfo = new ProfileInfo();
    static UpdateTips defaultHeader = new UpdateTips();
    static UpdateTips defaultDetail = new UpdateTips();
    static ArrayList<PacketMessage> defaultItems = new ArrayList<>();
    public String title = "";
    public ProfileInfo infoBlock = null;
    public UpdateTips headerBlock = null;
    public UpdateTips detailBlock = null;
    public ArrayList<PacketMessage> itemList = null;

    static {
        defaultItems.add(new PacketMessage());
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        protoWriter.writeString(this.title, 0);
        if (this.infoBlock != null) {
            protoWriter.write(this.infoBlock, 1);
        }
        if (this.headerBlock != null) {
            protoWriter.write(this.headerBlock, 2);
        }
        if (this.detailBlock != null) {
            protoWriter.write(this.detailBlock, 3);
        }
        if (this.itemList != null) {
            protoWriter.write(this.itemList, 4);
        }
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        this.title = protoReader.readString(0, true);
        this.infoBlock = (ProfileInfo) protoReader.readObject(defaultInfo, 1, false);
        this.headerBlock = (UpdateTips) protoReader.readObject(defaultHeader, 2, false);
        this.detailBlock = (UpdateTips) protoReader.readObject(defaultDetail, 3, false);
        this.itemList = (ArrayList) protoReader.readObject(defaultItems, 4, false);
    }
}
