package uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import app.resources.ButtonItem;
import app.resources.ButtonModel;

/**
 * Button of the UI library. The button type picks the look: 17 plain (gray), 19 primary (blue),
 * 21 warning (red); any other type keeps the plain look. While running the button pulses and
 * takes no clicks.
 */
public class QButton extends Button {

    private static final int TYPE_PLAIN = 17;
    private static final int TYPE_PRIMARY = 19;
    private static final int TYPE_WARNING = 21;

    private boolean running;

    public QButton(Context context) {
        super(context);
        setButtonByType(TYPE_PLAIN);
    }

    public QButton(Context context, int type) {
        super(context);
        setButtonByType(type);
    }

    public QButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonByType(int type) {
        int color;
        int textColor = Color.WHITE;
        switch (type) {
            case TYPE_PRIMARY:
                color = 0xFF2B8AEA;
                break;
            case TYPE_WARNING:
                color = 0xFFE8483B;
                break;
            default:
                color = 0xFFF2F2F2;
                textColor = 0xFF222222;
                break;
        }
        setBackgroundDrawable(stateBackground(color));
        setTextColor(textColor);
    }

    public void setButtonStyle(int type) {
        setButtonByType(type);
    }

    /** Pressed is darker and disabled is faded, so the states can be told apart. */
    static StateListDrawable stateBackground(int color) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_enabled}, shape((color & 0x00FFFFFF) | 0x66000000));
        states.addState(new int[] {android.R.attr.state_pressed}, shape(darker(color)));
        states.addState(new int[0], shape(color));
        return states;
    }

    static GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(6f);
        return d;
    }

    static int darker(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5,
                Color.blue(color) * 4 / 5);
    }

    /** Shows the button item (text, style, listener, state) in this button. */
    public void setModel(ButtonItem item) {
        if (item != null) {
            item.attach(this);
        }
    }

    /** Shows the button element of a list row (its text and button type). */
    public void setModel(ButtonModel model) {
        if (model != null) {
            setText(model.getText());
            setButtonByType(model.getButtonType());
        }
    }

    public void setRunning(boolean run) {
        if (run) {
            startRunning();
        } else {
            stopRunning();
        }
    }

    public void startRunning() {
        if (running) {
            return;
        }
        running = true;
        setClickable(false);
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    public void stopRunning() {
        if (!running) {
            return;
        }
        running = false;
        clearAnimation();
        setClickable(true);
    }
}
