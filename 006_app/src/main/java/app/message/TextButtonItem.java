package app.message;

import android.view.View;

import app.resources.ButtonModel;

/** A button of a list row or bar: its text, style and what a click does. */
public class TextButtonItem extends ButtonModel {
    private final View.OnClickListener listener;

    public TextButtonItem(CharSequence text, int buttonType, View.OnClickListener listener) {
        super(text, buttonType);
        this.listener = listener;
    }

    public void click(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
