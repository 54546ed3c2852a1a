package app.resources;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A list item made of up to nine elements, one binder per slot (slot 0 is the icon). Its type id
 * (the item type) tells rows of different element layouts apart. A click on a clickable element
 * goes to the element click listener, which by default passes it on to the item's click listener
 * with the element's action id.
 */
public class ElementGroupModel extends ElementModel {

    /** Told when a clickable element of the row is clicked, with the element's action id. */
    public interface ElementClickListener {
        void onElementClick(ElementModel model, int actionId);
    }

    protected final ElementBinder[] elements = new ElementBinder[9];
    private ItemModel rootModel;

    private final ElementClickListener forwarder = new ElementClickListener() {
        @Override
        public void onElementClick(ElementModel model, int actionId) {
            uilib.components.item.ItemStyle listener = model.getClickListener();
            if (listener != null) {
                listener.onItemClick(model, actionId);
            }
        }
    };

    public ElementGroupModel(short typeId) {
        super(typeId);
    }

    public int getTypeId() {
        return getItemType();
    }

    public ElementBinder[] getBinders() {
        return elements;
    }

    /** The model of the row as a whole. */
    public void setRootModel(ItemModel rootModel) {
        this.rootModel = rootModel;
    }

    /** Shows the picture in slot 0 (the icon); with neither a drawable nor a bitmap the slot is empty. */
    public void setIcon(Drawable drawable, Bitmap bitmap) {
        elements[0] = drawable == null && bitmap == null ? null : new IconElementBinder(new IconModel(drawable, bitmap));
    }

    public ElementClickListener getElementClickListener() {
        return forwarder;
    }
}
