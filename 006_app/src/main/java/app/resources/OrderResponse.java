/*
 * Decodes the reply's list of OrderItem at tag 0; readFrom hands the reader a one-element list so
 * it knows which element type to build.
 */
package app.resources;

import java.util.ArrayList;

/** Reply of command 1007: the order items. */
public final class OrderResponse extends ProtoMessage {
    /**
     * Built on the first read and then shared by every instance; its single OrderItem serves only
     * as the element pattern.
     */
    private static ArrayList<OrderItem> template;
    public ArrayList<OrderItem> items;

    @Override
    public void writeTo(ProtoWriter writer) {
        if (items != null) writer.write(items, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(ProtoReader reader) {
        if (template == null) {
            template = new ArrayList<OrderItem>();
            template.add(new OrderItem());
        }
        items = (ArrayList<OrderItem>) reader.readList(template, 0, false);
    }
}
