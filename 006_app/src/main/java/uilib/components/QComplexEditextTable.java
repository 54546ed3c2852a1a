package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One row of a form: whatever the layout puts in the row (a label) followed by an edit field
 * that takes the rest of the width.
 */
public class QComplexEditextTable extends LinearLayout {

    private final QEditText editText;

    public QComplexEditextTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new QEditText(context);
        editText.setSingleLine();
        editText.setBackgroundDrawable(null);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeView(editText);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public QEditText getEditText() {
        return editText;
    }

    public CharSequence getEditTextValue() {
        return editText.getText();
    }

    public void setEditTextValue(String value) {
        editText.setText(value);
    }

    public void setEditTextValue(int resId) {
        editText.setText(resId);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
