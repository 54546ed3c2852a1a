package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button of the UI library. Unlike a plain radio button, toggle() also unchecks it; with
 * auto toggle off a click does not change the state.
 */
public class QRadioButton extends RadioButton {

    private boolean autoToggle = true;
    private boolean inClick;

    public QRadioButton(Context context) {
        super(context);
    }

    public QRadioButton(Context context, AttributeSet attrs) {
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
        setChecked(!isChecked());
    }
}
