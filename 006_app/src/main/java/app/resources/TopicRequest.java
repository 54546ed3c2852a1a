/*
 * Carries the catalogue's report upload as tagged fields: user id at tag 0, device id at tag 1 and
 * the TopicItem list at tag 2; a null device id or list is left out on write.
 */
package app.resources;

import java.util.ArrayList;

/** Upload of the catalogue's pending reports (command 252): the user, the device and the reports. */
public class TopicRequest extends ProtoMessage {
    public long userId;
    public String deviceId = "";
    public ArrayList<TopicItem> items = new ArrayList<TopicItem>();

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(userId, 0);
        if (deviceId != null) {
            writer.write(deviceId, 1);
        }
        if (items != null) {
            writer.write(items, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        userId = reader.read(userId, 0, false);
        deviceId = reader.readString(1, false);
        // readList builds each entry of tag 2 from the one TopicItem in this template list.
        ArrayList<TopicItem> template = new ArrayList<TopicItem>();
        template.add(new TopicItem());
        items = reader.readList(template, 2, false);
    }
}
