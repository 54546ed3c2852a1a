package app.resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A report to the server: its id and, per item tag, the list of string values. */
public class ReportData extends ProtoMessage {
    public int reportId;
    public HashMap<Integer, ArrayList<String>> contents;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(reportId, 0);
        if (contents != null) {
            writer.write((Map<?, ?>) contents, 1);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        reportId = reader.read(reportId, 0, true);
    }
}
