package uilib.components.item;

/** A list row view that shows one model; the list adapter hands it the model to show. */
public interface ModelItemView<T> {

    void updateView(T model);
}
