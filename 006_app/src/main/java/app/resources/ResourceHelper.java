package app.resources;

import android.view.View;

import meri.pluginsdk.PluginContext2;
import uilib.frame.BasePage;

/**
 * The resources of the password system (plugin 123): strings, colours, drawables and layouts as
 * AppResources reads them, plus the view lookup on a page and the session passed to stat reports.
 */
public class ResourceHelper extends AppResources {
    private static ResourceHelper sInstance;
    private PluginContext2 session;

    public static synchronized ResourceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ResourceHelper();
        }
        return sInstance;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        session = context;
    }

    /** The plugin context stat reports go under (null before the plugin attached). */
    public Object getSessionId() {
        return session;
    }

    /** A view of the page's content by id. */
    public static View findViewById(BasePage page, int id) {
        View root = page.getContentView();
        return root != null ? root.findViewById(id) : null;
    }

    public static View findViewById(View root, int id) {
        return root.findViewById(id);
    }
}
