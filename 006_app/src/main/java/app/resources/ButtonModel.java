package app.resources;

/** Button element of a list row: its text and button type (a QButton type). */
public class ButtonModel extends ItemModel {

    private final CharSequence text;
    private final int buttonType;

    public ButtonModel(CharSequence text, int buttonType) {
        this.text = text;
        this.buttonType = buttonType;
    }

    public CharSequence getText() {
        return text;
    }

    public int getButtonType() {
        return buttonType;
    }
}
