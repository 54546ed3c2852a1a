package uilib.components;

import android.content.Context;
import android.view.View;

/**
 * The dialog most pages use. Besides the QDialog buttons it names them by role: the primary
 * button is the positive one, the secondary the negative one, and a single button is the only
 * (neutral) one. The dialog style colours the main (negative) button like a button type.
 */
public class CommonDialog extends QDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public void setPrimaryButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setSecondaryButton(CharSequence text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setSingleButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton((CharSequence) null, null);
        setNegativeButton((CharSequence) null, null);
        setNeutralButton(text, listener);
    }

    public void setButtonStyle(int type) {
        setNegativeButtonStyle(type);
    }

    public void setDialogStyle(int type) {
        setNegativeButtonStyle(type);
    }
}
