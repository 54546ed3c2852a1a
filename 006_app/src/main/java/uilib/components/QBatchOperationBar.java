package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.List;

import app.resources.ButtonItem;

/** Operation bar for batch actions on a list: a "select all" check box on the left of the buttons. */
public class QBatchOperationBar extends QOperationBar {

    private LinearLayout checkBoxContainer;
    private QCheckBox checkBox;

    public QBatchOperationBar(Context context, List<? extends ButtonItem> items) {
        super(context, items);
        initCheckBox(context);
    }

    public QBatchOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCheckBox(context);
    }

    private void initCheckBox(Context context) {
        checkBoxContainer = new LinearLayout(context);
        checkBoxContainer.setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new QCheckBox(context);
        checkBoxContainer.addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(checkBoxContainer, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public QCheckBox getCheckBox() {
        return checkBox;
    }

    public LinearLayout getCheckBoxContainer() {
        return checkBoxContainer;
    }
}
