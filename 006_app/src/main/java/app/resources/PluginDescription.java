/*
 * Reads and writes the detail page as two string lists: texts under index 0 and images under index
 * 1.
 */
package app.resources;

import java.util.ArrayList;

/** Detail page of a catalogue entry: its text blocks and its picture names or addresses. */
public class PluginDescription extends ProtoMessage {
    public ArrayList<String> texts = new ArrayList<String>();
    public ArrayList<String> images = new ArrayList<String>();

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(texts, 0);
        writer.write(images, 1);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        // One template list holding an empty string serves both reads; a list the reader returns
        // as null becomes an empty list, so neither field is ever left null.
        ArrayList<String> template = new ArrayList<String>();
        template.add("");
        ArrayList<String> list = reader.readList(template, 0, false);
        texts = list != null ? list : new ArrayList<String>();
        list = reader.readList(template, 1, false);
        images = list != null ? list : new ArrayList<String>();
    }
}
