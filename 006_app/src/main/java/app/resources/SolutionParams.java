/*
 * Decodes and encodes, under tag 0, the map of named SolutionParam values that
 * SolutionItem.solutionData holds.
 */
package app.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one solution by name, decoded from SolutionItem.solutionData.
 */
public final class SolutionParams extends ProtoMessage {
    public Map<String, SolutionParam> params;

    public SolutionParams() {
        this.params = new HashMap<>();
    }

    @Override
    public ProtoMessage newInit() {
        return new SolutionParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(ProtoReader reader) {
        Map<String, SolutionParam> template = new HashMap<>();
        // The one entry only shows the reader the key and value types of the map.
        template.put("", new SolutionParam());
        Map<String, SolutionParam> read = reader.read(template, 0, false);
        // Falling back to an empty map keeps params non-null after a read, so callers can iterate
        // it without a check.
        this.params = read != null ? read : new HashMap<String, SolutionParam>();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(this.params, 0);
    }
}
