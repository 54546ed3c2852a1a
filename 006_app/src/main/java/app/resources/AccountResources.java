/*
 * Lazily created singleton that reads strings and drawables from the application context's
 * resources, inflates layouts and finds views, and reaches the account plugin's context through
 * PiAccount.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;

import uilib.frame.BasePage;

/**
 * Resources and contexts of the account plugin (267): its strings, drawables and layouts, the
 * application context and the plugin context its stats go through.
 */
public class AccountResources {
    private static AccountResources instance;

    /**
     * synchronized, so threads that call at once share one instance.
     */
    public static synchronized AccountResources getInstance() {
        if (instance == null) {
            instance = new AccountResources();
        }
        return instance;
    }

    public Context getContext() {
        return PluginBase.getApplicationContext();
    }

    public PluginContext2 getPluginContext() {
        // Null while PiAccount has no instance.
        return PiAccount.getInstance() != null ? PiAccount.getInstance().getContext() : null;
    }

    public Resources getResources() {
        // Resources come from the application context, not the plugin context.
        return getContext().getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public String getString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public View inflate(Context context, int layoutId, ViewGroup parent) {
        // With a non-null parent, LayoutInflater attaches the view to it and returns the parent.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    /** A view of the page's content by id. */
    public static View findView(BasePage page, int id) {
        View root = page.getContentView();
        // Null when the page has no content view yet.
        return root != null ? root.findViewById(id) : null;
    }

    public static View findView(View root, int id) {
        // root must not be null.
        return root.findViewById(id);
    }
}
