package uilib.components.item;

/** The model row view under the name some pages use. */
public interface ModelView<T> extends ModelItemView<T> {
}
