package com.tencent.qqpimsecure.plugin.main.msgcenter;

import app.resources.ListItem;

/** A row of the message center list: the message, and the image request of its banner. */
public class MessageItem extends ListItem {
    public final MessageCenterManager.MessageData messageData;
    public String imageTask;
    /** Messages of the same type, counted once when first shown; -1 until then. */
    public int cachedCount = -1;

    public MessageItem(short itemType, MessageCenterManager.MessageData messageData) {
        super(itemType);
        this.messageData = messageData;
    }
}
