package uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog of the UI library: a title, a message or a content view, and a row of up to three
 * buttons (positive on the left, neutral in the middle, negative on the right). A button calls
 * its listener with the button as the view; a button set with no listener just dismisses.
 */
public class QDialog extends Dialog {

    protected final LinearLayout rootView;
    protected final TextView titleView;
    protected final TextView messageView;
    protected final FrameLayout contentLayout;
    protected final LinearLayout buttonBar;
    protected final QButton positiveButton;
    protected final QButton neutralButton;
    protected final QButton negativeButton;
    private final int padding;

    public QDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        padding = dp(16);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(6));
        rootView.setBackgroundDrawable(bg);

        titleView = new QTextView(context, "b_black");
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setVisibility(View.GONE);
        rootView.addView(titleView, new LinearLayout.LayoutParams(-1, -2));

        messageView = new QTextView(context, "d_black");
        messageView.setPadding(padding, padding, padding, 0);
        messageView.setVisibility(View.GONE);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(messageView, new FrameLayout.LayoutParams(-1, -2));
        rootView.addView(scroll, new LinearLayout.LayoutParams(-1, -2));

        contentLayout = new FrameLayout(context);
        contentLayout.setVisibility(View.GONE);
        rootView.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(padding, padding, padding, padding);
        buttonBar.setVisibility(View.GONE);
        rootView.addView(buttonBar, new LinearLayout.LayoutParams(-1, -2));
        positiveButton = addButton(context);
        neutralButton = addButton(context);
        negativeButton = addButton(context);
        negativeButton.setButtonByType(19);

        super.setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            int width = context.getResources().getDisplayMetrics().widthPixels;
            window.setLayout(width * 17 / 20, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private QButton addButton(Context context) {
        QButton button = new QButton(context);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
        lp.leftMargin = dp(4);
        lp.rightMargin = dp(4);
        buttonBar.addView(button, lp);
        return button;
    }

    protected int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setIcon(Drawable icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        titleView.setCompoundDrawablePadding(icon == null ? 0 : dp(8));
    }

    /** Puts the view where the message goes, under the title and above the buttons. */
    @Override
    public void setContentView(View view) {
        setContentView(view, new FrameLayout.LayoutParams(-1, -2), false);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view, params, false);
    }

    /** With fullWidth the view spans the dialog edge to edge (a list); otherwise it is padded. */
    public void setContentView(View view, ViewGroup.LayoutParams params, boolean fullWidth) {
        contentLayout.removeAllViews();
        if (view == null) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int side = fullWidth ? 0 : padding;
        contentLayout.setPadding(side, fullWidth ? dp(8) : padding, side, 0);
        FrameLayout.LayoutParams lp = params == null ? new FrameLayout.LayoutParams(-1, -2)
                : new FrameLayout.LayoutParams(params.width, params.height);
        contentLayout.addView(view, lp);
        contentLayout.setVisibility(View.VISIBLE);
    }

    protected void setButton(final QButton button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        buttonBar.setVisibility(positiveButton.getVisibility() == View.VISIBLE
                || neutralButton.getVisibility() == View.VISIBLE
                || negativeButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    public void setNeutralButton(CharSequence text, View.OnClickListener listener) {
        setButton(neutralButton, text, listener);
    }

    public void setNeutralButton(int textId, View.OnClickListener listener) {
        setNeutralButton(getContext().getText(textId), listener);
    }

    public void setPositiveButtonStyle(int type) {
        positiveButton.setButtonByType(type);
    }

    public void setNegativeButtonStyle(int type) {
        negativeButton.setButtonByType(type);
    }
}
