package uilib.components;

import android.content.Context;
import android.view.View;

/** Message dialog: title, message and buttons; the left button is the positive one, the right the negative. */
public class MessageDialog extends QDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }
}
