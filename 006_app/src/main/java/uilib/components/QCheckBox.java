package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** Check box of the UI library. With auto toggle off, a click reports but does not change the state. */
public class QCheckBox extends CheckBox {

    private boolean autoToggle = true;
    private boolean inClick;

    public QCheckBox(Context context) {
        super(context);
    }

    public QCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoToggleOnClick(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    @Override
    public boolean performClick() {
        inClick = true;
        try {
            return super.performClick();
        } finally {
            inClick = false;
        }
    }

    @Override
    public void toggle() {
        if (inClick && !autoToggle) {
            return;
        }
        super.toggle();
    }
}
