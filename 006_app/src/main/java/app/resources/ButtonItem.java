package app.resources;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import uilib.components.QButton;

/**
 * A button as templates and lists show it: text, button style (a QButton type), click listener,
 * enabled state, text gravity and an action id the listener can read. Changes made after the
 * button is shown go to that button.
 */
public class ButtonItem {

    private CharSequence text;
    private int style;
    private View.OnClickListener listener;
    private boolean enabled = true;
    private int gravity = -1;
    private int actionId;
    private Button button;

    /** An item whose click listener is set later. */
    public ButtonItem(CharSequence text, int style) {
        this(text, style, null);
    }

    public ButtonItem(CharSequence text, int style, View.OnClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
    }

    /** Makes the button that shows this item. */
    public QButton createView(Context context) {
        QButton view = new QButton(context, style);
        attach(view);
        return view;
    }

    /** Shows this item in the given button and keeps it up to date with later changes. */
    public void attach(Button view) {
        button = view;
        view.setText(text);
        view.setOnClickListener(listener);
        view.setEnabled(enabled);
        view.setTag(actionId);
        if (gravity != -1) {
            view.setGravity(gravity);
        }
        if (view instanceof QButton) {
            ((QButton) view).setButtonStyle(style);
        }
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (button != null) button.setText(text);
    }

    public int getButtonStyle() {
        return style;
    }

    public void setButtonStyle(int style) {
        this.style = style;
        if (button instanceof QButton) ((QButton) button).setButtonStyle(style);
    }

    public View.OnClickListener getOnClickListener() {
        return listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        if (button != null) button.setOnClickListener(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (button != null) button.setEnabled(enabled);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (button != null) button.setGravity(gravity);
    }

    public int getActionId() {
        return actionId;
    }

    /** The action id is the shown button's tag, which the click listener reads. */
    public void setActionId(int actionId) {
        this.actionId = actionId;
        if (button != null) button.setTag(actionId);
    }
}
