package meri.pluginsdk;

/**
 * A plugin's shared singleton of strings and context; the plugin binds it in attach.
 */
public class PluginHelper extends BasePlugin {

    public void bindContext(PluginContext2 context) {
        attach(context);
    }
}
