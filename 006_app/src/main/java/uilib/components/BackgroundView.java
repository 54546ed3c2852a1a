package uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-state view shown in place of a list: a picture with one or two lines of introduction
 * under it, centred. Use type 1 is the compact one (smaller text) used inside pages.
 */
public class BackgroundView extends LinearLayout {

    private final ImageView imageView;
    private final TextView introduce1;
    private final TextView introduce2;

    public BackgroundView(Context context) {
        this(context, null, null);
    }

    public BackgroundView(Context context, CharSequence intro1, CharSequence intro2) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        introduce1 = new QTextView(context, "c_gray");
        introduce1.setGravity(Gravity.CENTER);
        addView(introduce1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        introduce2 = new QTextView(context, "e_gray");
        introduce2.setGravity(Gravity.CENTER);
        addView(introduce2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setText(introduce1, intro1);
        setText(introduce2, intro2);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setViewUseType(int type) {
        introduce1.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == 1 ? 14 : 16);
    }

    public void setIntroduce1(CharSequence text) {
        setText(introduce1, text);
    }

    /** Shows the picture with the given drawable resource id above the introduction. */
    public void setBackgroundDrawable(int resId) {
        Drawable d = resId == 0 ? null : getResources().getDrawable(resId);
        imageView.setImageDrawable(d);
        imageView.setVisibility(d == null ? GONE : VISIBLE);
    }
}
