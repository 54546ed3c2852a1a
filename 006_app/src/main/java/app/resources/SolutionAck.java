/*
 * Carries the list of SolutionResult entries under tag 0, the reply side of a SolutionPushMsg.
 */
package app.resources;

import java.util.ArrayList;

/**
 * Reply to a dual-SIM solution push: one SolutionResult per pushed item.
 */
public final class SolutionAck extends ProtoMessage {
    public ArrayList<SolutionResult> results;

    @Override
    public ProtoMessage newInit() {
        return new SolutionAck();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(ProtoReader reader) {
        // The one-element list gives readList the element type to decode for tag 0.
        ArrayList<SolutionResult> template = new ArrayList<>();
        template.add(new SolutionResult());
        this.results = reader.readList(template, 0, false);
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        // results is null until it is set or read, and a null list writes nothing.
        if (this.results != null) {
            writer.write(this.results, 0);
        }
    }
}
