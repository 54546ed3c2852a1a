package app.resources;

import java.util.ArrayList;

/**
 * Answer to an account cloud login (cmd 3503): result, account id (timestamp), session token (guid), token life in seconds (count) and the bound accounts. Every tag is optional on read.
 */
public final class LoginResponse extends ProtoMessage {
    private static final ArrayList<ActivityInfoItem> ITEM_TEMPLATE = new ArrayList<ActivityInfoItem>();

    static {
        ITEM_TEMPLATE.add(new ActivityInfoItem());
    }

    public int sessionId;
    public long timestamp;
    public String guid = "";
    public ArrayList<ActivityInfoItem> items;
    public int count;

    @Override
    public ProtoMessage newInit() {
        return new LoginResponse();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(sessionId, 0);
        writer.write(timestamp, 1);
        if (guid != null) {
            writer.writeString(guid, 2);
        }
        if (items != null) {
            writer.write(items, 3);
        }
        writer.write(count, 4);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(ProtoReader reader) {
        sessionId = reader.read(sessionId, 0, false);
        timestamp = reader.read(timestamp, 1, false);
        guid = reader.readString(2, false);
        items = (ArrayList<ActivityInfoItem>) reader.readObject(ITEM_TEMPLATE, 3, false);
        count = reader.read(count, 4, false);
    }
}
