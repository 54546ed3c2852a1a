package uilib.components.item;

import app.resources.ItemModel;
import app.resources.TextModel;

/** Makes the element models of the usual list rows: the row itself, a title and a subtitle text. */
public class ItemModelFactory {

    private static final ItemModelFactory INSTANCE = new ItemModelFactory();

    public static ItemModelFactory getInstance() {
        return INSTANCE;
    }

    public ItemModel createRootModel() {
        return new ItemModel();
    }

    public TextModel createTitleModel(CharSequence text) {
        return createText(text, "F_List_Title");
    }

    public TextModel createSubtitleModel(CharSequence text) {
        return createText(text, "F_List_SubTitle_Normal");
    }

    private static TextModel createText(CharSequence text, String style) {
        TextModel model = new TextModel();
        model.setText(text);
        model.setStyleName(style);
        return model;
    }
}
