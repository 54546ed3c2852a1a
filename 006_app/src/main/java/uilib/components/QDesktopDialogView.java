package uilib.components;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Desktop dialog: a card centred over a dimmed screen with a title, a message or content view,
 * and two buttons (button one positive on the left, button two negative on the right). Level 1
 * marks a danger dialog (red title and red main button), level 0 a normal one.
 */
public class QDesktopDialogView extends DesktopBaseView {

    protected final LinearLayout mCard;
    protected final TextView mTitleView;
    protected final TextView mMessageView;
    protected final FrameLayout mContentLayout;
    protected final LinearLayout mButtonBar;
    protected final QButton mButtonOne;
    protected final QButton mButtonTwo;

    public QDesktopDialogView(Bundle data, Activity activity) {
        super(data, activity);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        int pad = dp(16);
        mCard = new LinearLayout(activity);
        mCard.setOrientation(VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(6));
        mCard.setBackgroundDrawable(bg);
        LayoutParams cardLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.leftMargin = dp(24);
        cardLp.rightMargin = dp(24);
        addView(mCard, cardLp);

        mTitleView = new QTextView(activity, "b_black");
        mTitleView.setPadding(pad, pad, pad, 0);
        mCard.addView(mTitleView, new LayoutParams(-1, -2));
        mMessageView = new QTextView(activity, "d_black");
        mMessageView.setPadding(pad, pad, pad, 0);
        mMessageView.setVisibility(GONE);
        mCard.addView(mMessageView, new LayoutParams(-1, -2));
        mContentLayout = new FrameLayout(activity);
        mContentLayout.setVisibility(GONE);
        mCard.addView(mContentLayout, new LayoutParams(-1, -2));
        mButtonBar = new LinearLayout(activity);
        mButtonBar.setPadding(pad, pad, pad, pad);
        mCard.addView(mButtonBar, new LayoutParams(-1, -2));
        mButtonOne = addButton(activity);
        mButtonTwo = addButton(activity);
        setCurrentLevel(0);
    }

    private QButton addButton(Activity activity) {
        QButton button = new QButton(activity);
        button.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(0, dp(40), 1f);
        lp.leftMargin = dp(4);
        lp.rightMargin = dp(4);
        mButtonBar.addView(button, lp);
        return button;
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A dialog view for the activity, ready for its title, message and buttons. */
    public static QDesktopDialogView getContentView(Activity activity) {
        return new QDesktopDialogView(null, activity);
    }

    public void setCurrentLevel(int level) {
        mTitleView.setTextColor(level == 1 ? 0xFFE8483B : 0xFF222222);
        mButtonTwo.setButtonByType(level == 1 ? 21 : 19);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null || message.length() == 0 ? GONE : VISIBLE);
    }

    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContentLayout.addView(view, new FrameLayout.LayoutParams(-1, -2));
        }
        mContentLayout.setVisibility(view == null ? GONE : VISIBLE);
    }

    private void setButton(QButton button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(mButtonOne, text, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(mButtonTwo, text, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }
}
