package uilib.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Dialog showing a given content view (a list of choices, say) with one button under it. */
public class ContentDialog extends QDialog {

    public ContentDialog(Context context) {
        super(context);
    }

    public void setContent(View view, ViewGroup.LayoutParams params, boolean fullWidth) {
        setContentView(view, params, fullWidth);
    }

    /** Places the dialog on the screen (a Gravity value). */
    public void setGravity(int gravity) {
        if (getWindow() != null) {
            getWindow().setGravity(gravity);
        }
    }

    public void setButton(CharSequence text, View.OnClickListener listener) {
        setNeutralButton(text, listener);
    }
}
