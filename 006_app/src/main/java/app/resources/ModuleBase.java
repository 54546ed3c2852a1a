package app.resources;

import android.content.Context;

/**
 * A host module made once by ModuleRegistry: init(context) builds it, attach keeps the object that
 * does the work, and a module whose worker failed to come up reports itself disabled.
 */
public abstract class ModuleBase {
    private Object impl;
    private boolean disabled;

    public abstract void init(Context context);

    protected void attach(Object worker) {
        impl = worker;
    }

    public void setDisabled(boolean value) {
        disabled = value;
    }

    public boolean isDisabled() {
        return disabled || impl == null;
    }
}
