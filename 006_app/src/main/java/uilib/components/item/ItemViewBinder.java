package uilib.components.item;

import android.widget.ImageView;

/** A model row view that also tells which of its views shows the item's icon. */
public interface ItemViewBinder<T> extends ModelItemView<T> {

    ImageView getIconView();
}
