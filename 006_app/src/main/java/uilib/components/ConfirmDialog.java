package uilib.components;

import android.content.Context;
import android.view.View;

/** Confirmation dialog: a message and two buttons, the first being the positive one. */
public class ConfirmDialog extends QDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setFirstButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setSecondButton(CharSequence text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setFirstButtonStyle(int type) {
        setPositiveButtonStyle(type);
    }

    public void setSecondButtonStyle(int type) {
        setNegativeButtonStyle(type);
    }
}
