package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belvatro.security.plugin.pictsms.util.KeyboardUtil;

/**
 * EditText that never reports itself as an input method target. Unless it is
 * told that the system keyboard is in use, it hides the soft keyboard shortly
 * after a context menu action.
 */
public class T9EditText extends EditText {

    private boolean useSystemKeyboard;

    public T9EditText(final Context context) {
        super(context);
    }

    public T9EditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public T9EditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This defaults to false, so the keyboard is hidden after menu actions until this is set to
     * true.
     */
    public void setSystemKeyboard(final boolean use) {
        this.useSystemKeyboard = use;
    }

    public boolean isInputMethodTarget() {
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(final int id) {
        // The result from super is returned unchanged. The delayed hide is only a side effect.
        final boolean b = super.onTextContextMenuItem(id);
        if (!this.useSystemKeyboard) {
            if (hasFocus()) {
                // The hide runs 500 ms later, after the menu action has run. It is scheduled only
                // when the view has focus at that moment.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.hideKeyboardForView(T9EditText.this);
                    }
                }, 500);
            }
        }
        return b;
    }
}
