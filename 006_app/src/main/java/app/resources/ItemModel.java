package app.resources;

import android.view.View;

/**
 * Model of one element of a list row (a text, an icon, a button ...): its visibility, enabled
 * state, size (0 keeps the view's own) and click listener. It is dirty while it holds changes
 * that its binder has not yet put on the view.
 */
public class ItemModel {

    private int visibility = View.VISIBLE;
    private boolean enabled = true;
    private boolean dirty = true;
    private int width;
    private int height;
    private int layoutRule;
    private Listener listener;

    /** Told when the element's view is clicked, before the row's own click handling. */
    public interface Listener {
        void onClick(View view);
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        dirty = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A RelativeLayout rule for the element's place in the row; 0 keeps the row's default. */
    public int getLayoutRule() {
        return layoutRule;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
