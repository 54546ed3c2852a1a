/*
 * Carries a config list, two int-keyed maps and a flags int as a message under tags 0 to 3.
 * writeTo skips null collections and a zero flags value, and readFrom decodes each collection
 * against a static sample built once in the static block.
 */
package app.resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ConfigBundle extends ProtoMessage {
    /**
     * Each of the three static samples holds one default element, or one default entry keyed 0,
     * and is passed to readObject for tags 0, 1 and 2 respectively.
     */
    static ArrayList<ConfigItem2> cache_configs;
    public ArrayList<ConfigItem2> configs;
    static Map<Integer, ServerRule> cache_mapA;
    public Map<Integer, ServerRule> mapA;
    static Map<Integer, AdEntry> cache_mapB;
    public Map<Integer, AdEntry> mapB;
    public int flags;

    public ConfigBundle() {
        this.configs = null;
        this.mapA = null;
        this.mapB = null;
        this.flags = 0;
    }

    @Override
    public ProtoMessage newInit() {
        return new ConfigBundle();
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        if (this.configs != null) {
            protoWriter.write(this.configs, 0);
        }
        if (this.mapA != null) {
            protoWriter.write(this.mapA, 1);
        }
        if (this.mapB != null) {
            protoWriter.write(this.mapB, 2);
        }
        // A flags value of 0 is not written, matching the constructor default.
        if (this.flags != 0) {
            protoWriter.write(this.flags, 3);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        this.configs = (ArrayList<ConfigItem2>) protoReader.readObject(ConfigBundle.cache_configs, 0, false);
        this.mapA = (Map<Integer, ServerRule>) protoReader.readObject(ConfigBundle.cache_mapA, 1, false);
        this.mapB = (Map<Integer, AdEntry>) protoReader.readObject(ConfigBundle.cache_mapB, 2, false);
        this.flags = protoReader.read(this.flags, 3, false);
    }

    static {
        (ConfigBundle.cache_configs = new ArrayList<ConfigItem2>()).add(new ConfigItem2());
        (ConfigBundle.cache_mapA = new HashMap<Integer, ServerRule>()).put(0, new ServerRule());
        (ConfigBundle.cache_mapB = new HashMap<Integer, AdEntry>()).put(0, new AdEntry());
    }
}
