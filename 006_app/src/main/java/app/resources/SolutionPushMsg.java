package app.resources;

import java.util.ArrayList;

/**
 * Server push (command 11160) carrying the dual-SIM solutions for this device and their timestamp.
 */
public final class SolutionPushMsg extends ProtoMessage {
    public int timestamp;
    public ArrayList<SolutionItem> solutions;

    @Override
    public ProtoMessage newInit() {
        return new SolutionPushMsg();
    }

    @Override
    public void readFrom(ProtoReader reader) {
        this.timestamp = reader.read(this.timestamp, 0, false);
        ArrayList<SolutionItem> template = new ArrayList<>();
        template.add(new SolutionItem());
        ArrayList<SolutionItem> read = reader.readList(template, 1, false);
        // a push without the list has no solutions (the reader hands back the template)
        this.solutions = read == template ? null : read;
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(this.timestamp, 0);
        if (this.solutions != null) {
            writer.write(this.solutions, 1);
        }
    }
}
