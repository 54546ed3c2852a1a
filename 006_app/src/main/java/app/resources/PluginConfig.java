package app.resources;

import java.util.ArrayList;

/**
 * The tools catalogue as the packed asset 80002.dat holds it (entry "80002", read by
 * ConfigLoader): the listed plugins and tools, and the other plugins.
 */
public class PluginConfig extends ProtoMessage {
    public ArrayList<PluginInfo> plugins = new ArrayList<PluginInfo>();
    public ArrayList<PluginInfo> otherPlugins = new ArrayList<PluginInfo>();

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(plugins, 0);
        writer.write(otherPlugins, 1);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        ArrayList<PluginInfo> template = new ArrayList<PluginInfo>();
        template.add(new PluginInfo());
        ArrayList<PluginInfo> list = reader.readList(template, 0, false);
        plugins = list != null ? list : new ArrayList<PluginInfo>();
        list = reader.readList(template, 1, false);
        otherPlugins = list != null ? list : new ArrayList<PluginInfo>();
    }
}
