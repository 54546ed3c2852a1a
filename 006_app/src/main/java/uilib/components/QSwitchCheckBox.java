package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the UI library. A disabled switch shows its state faded and ignores clicks;
 * with auto toggle off a click does not change the state.
 */
public class QSwitchCheckBox extends Switch {

    private boolean autoToggle = true;
    private boolean disabled;
    private boolean inClick;

    public QSwitchCheckBox(Context context, int style) {
        super(context);
    }

    public QSwitchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoToggleOnClick(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    public void setDisable(boolean disable) {
        disabled = disable;
        setAlpha(disable ? 0.4f : 1f);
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
        if (inClick && (disabled || !autoToggle)) {
            return;
        }
        super.toggle();
    }
}
