package app.resources;

import android.view.View;

/**
 * Binds one element model onto the widget of one slot of an element row. The element type says
 * which widget the row makes for the slot (1 text, 2 button, 3 icon, 4 switch, 5 check box,
 * 6 progress, 7 rating, 8 radio, 9 loading). A clickable element reports its clicks.
 */
public abstract class ElementBinder {

    public final int elementType;
    public final ItemModel itemModel;
    private boolean clickable;

    protected ElementBinder(int elementType, ItemModel itemModel) {
        this.elementType = elementType;
        this.itemModel = itemModel;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Puts the model's pending changes on the view. */
    public abstract void bindView(View view);

    /** Makes the next bindView apply the model again. */
    public abstract void markDirty();
}
