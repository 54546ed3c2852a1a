/*
 * Carries a timestamp under tag 0 and the pushed SolutionItem list under tag 1; SolutionStore
 * saves and loads it whole.
 */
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
        // The template element tells readList to decode each entry as a SolutionItem.
        template.add(new SolutionItem());
        this.solutions = reader.readList(template, 1, false);
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(this.timestamp, 0);
        // A null solutions list writes only the timestamp.
        if (this.solutions != null) {
            writer.write(this.solutions, 1);
        }
    }
}
