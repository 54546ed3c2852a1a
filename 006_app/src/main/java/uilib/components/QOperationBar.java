/*
 * Keeps a copy of the given button items and a parallel list of the QButtons they created, inside
 * an inner horizontal row that fills the padded bar. setDataModel rebuilds both lists and the
 * views. notifyDataChanged asks each item to attach itself to the button at the same index, and
 * getButton reads that same list.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.resources.ButtonItem;

/**
 * Bottom bar of buttons, one QButton for each ButtonItem of its data model, sharing the width.
 * notifyDataChanged() shows the items' current text, style and state again.
 */
public class QOperationBar extends LinearLayout {

    protected List<ButtonItem> mDataModel = new ArrayList<ButtonItem>();
    protected final LinearLayout mButtonLayout;
    private final List<QButton> buttons = new ArrayList<QButton>();

    public QOperationBar(Context context) {
        // The cast picks the list constructor, so this builds an empty bar.
        this(context, (List<? extends ButtonItem>) null);
    }

    public QOperationBar(Context context, List<? extends ButtonItem> items) {
        super(context);
        mButtonLayout = init(context);
        setDataModel(items);
    }

    public QOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML-inflated bars start with an empty model and no buttons until setDataModel is called.
        mButtonLayout = init(context);
    }

    private LinearLayout init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFAFAFA);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        addView(layout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return layout;
    }

    public void setDataModel(List<? extends ButtonItem> items) {
        // The list is copied, and a null list gives an empty model and removes every button.
        mDataModel = items != null ? new ArrayList<ButtonItem>(items) : new ArrayList<ButtonItem>();
        mButtonLayout.removeAllViews();
        buttons.clear();
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (ButtonItem item : mDataModel) {
            QButton button = item.createView(getContext());
            // Zero width with weight 1 splits the row equally. For example, three items each get a
            // third of the row, minus their 4 dp margin on both sides.
            LayoutParams lp = new LayoutParams(0, height, 1f);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            mButtonLayout.addView(button, lp);
            buttons.add(button);
        }
    }

    public List<ButtonItem> getDataModel() {
        return mDataModel;
    }

    public void notifyDataChanged() {
        // The loop stops at the shorter list. getDataModel returns the live list, so items added
        // to it after setDataModel get no button.
        for (int i = 0; i < buttons.size() && i < mDataModel.size(); i++) {
            mDataModel.get(i).attach(buttons.get(i));
        }
    }

    /** The button of the item at the index, or null. */
    public QButton getButton(int index) {
        return index >= 0 && index < buttons.size() ? buttons.get(index) : null;
    }
}
