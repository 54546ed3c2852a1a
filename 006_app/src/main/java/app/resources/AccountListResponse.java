/*
 * Message carrying a session id under tag 0 and a list of ActivityInfoItem under tag 1, written
 * and read through ProtoWriter and ProtoReader.
 */
package app.resources;

import java.util.ArrayList;

/**
 * Answer to the bound-account list query (cmd 3512). Every tag is optional on read.
 */
public final class AccountListResponse extends ProtoMessage {
    /**
     * One sample element that tells readObject the type of the list elements.
     */
    private static final ArrayList<ActivityInfoItem> ITEM_TEMPLATE = new ArrayList<ActivityInfoItem>();

    static {
        ITEM_TEMPLATE.add(new ActivityInfoItem());
    }

    public int sessionId;
    public ArrayList<ActivityInfoItem> items;

    @Override
    public ProtoMessage newInit() {
        return new AccountListResponse();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(sessionId, 0);
        // A null list is left out of the output.
        if (items != null) {
            writer.write(items, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(ProtoReader reader) {
        sessionId = reader.read(sessionId, 0, false);
        items = (ArrayList<ActivityInfoItem>) reader.readObject(ITEM_TEMPLATE, 1, false);
    }
}
