package app.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A module made by ModuleRegistry (init calls onCreate) that may own sub-modules: disabling the
 * module disables them too.
 */
public abstract class BaseModule extends ModuleBase {
    private final List<BaseModule> subModules = new ArrayList<BaseModule>();

    @Override
    public void init(Context context) {
        attach(this);
        onCreate(context);
    }

    public void onCreate(Context context) {
    }

    /** The module's type code (0 for a plain module). */
    public int getModuleType() {
        return 0;
    }

    protected void addSubModule(BaseModule module) {
        subModules.add(module);
    }

    @Override
    public void setDisabled(boolean value) {
        super.setDisabled(value);
        for (BaseModule m : subModules) {
            m.setDisabled(value);
        }
    }
}
