package app.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Named-entry container of the packed asset configs (adapter.properties, oneTime.m, 80002.dat):
 * the data is a tagged map (tag 0) from entry name to the serialised bytes of one struct, and an
 * entry is read back into a struct shaped like the template given by the caller.
 */
public class ConfigParser {
    private String encoding = "UTF-8";
    private Map<String, byte[]> entries = new HashMap<String, byte[]>();

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void decode(byte[] data) {
        ProtoReader reader = new ProtoReader(data);
        reader.setCharset(encoding);
        Map<String, byte[]> template = new HashMap<String, byte[]>();
        template.put("", new byte[0]);
        entries = reader.read(template, 0, true);
    }

    public void setData(byte[] data) {
        decode(data);
    }

    /** Returns the entry read into a struct shaped like the template, or null when the entry is absent. */
    public <T extends ProtoMessage> T get(String name, T template) {
        byte[] bytes = entries.get(name);
        if (bytes == null) {
            return null;
        }
        ProtoReader reader = new ProtoReader(bytes);
        reader.setCharset(encoding);
        return reader.read(template, 0, true);
    }

    public <T extends ProtoMessage> T parse(String name, T template) {
        return get(name, template);
    }
}
