package app.resources;

import java.util.ArrayList;

/**
 * Answer of the cloud fake-station check: cloudResult is "type,confidence" (type 0 unknown,
 * 1 normal, 2 fake); the black and white lists are "lac:cid" entries.
 */
public class CloudCheckResp extends ProtoMessage {
    public String cloudResult;
    public ArrayList<String> blackItems;
    public ArrayList<String> whiteItems;

    @Override
    public void writeTo(ProtoWriter writer) {
        if (cloudResult != null) {
            writer.write(cloudResult, 0);
        }
        if (blackItems != null) {
            writer.write(blackItems, 1);
        }
        if (whiteItems != null) {
            writer.write(whiteItems, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        cloudResult = reader.readString(0, false);
        ArrayList<String> template = new ArrayList<String>();
        template.add("");
        blackItems = reader.readList(template, 1, false);
        whiteItems = reader.readList(template, 2, false);
    }
}
