package uilib.templates;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import app.resources.ButtonItem;

import uilib.components.QButton;
import uilib.components.QOperationBar;

/**
 * Title template with a bar of buttons at the bottom, one for each item, and the page content
 * between the two bars.
 */
public class ButtonTemplate extends ContentTemplate {

    protected QOperationBar buttonBar;
    private final List<? extends ButtonItem> items;

    public ButtonTemplate(Context context, String title, List<? extends ButtonItem> items) {
        this(context, title, null, null, items);
    }

    /** With a text button on the right of the title bar as well. */
    public ButtonTemplate(Context context, String title, String rightText, View.OnClickListener rightListener,
            List<? extends ButtonItem> items) {
        super(context, title, rightText, rightListener);
        this.items = items;
        buttonBar = createButtonBar(context, items);
        buttonBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(buttonBar, params);
    }

    /** Makes the bottom bar; batch templates make one with a check box. */
    protected QOperationBar createButtonBar(Context context, List<? extends ButtonItem> items) {
        return new QOperationBar(context, items);
    }

    @Override
    protected void placeContent(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.ABOVE, buttonBar.getId());
    }

    public QOperationBar getButtonBar() {
        return buttonBar;
    }

    /** Shows each item again in its button, after items were changed. */
    public void refreshButtons() {
        buttonBar.notifyDataChanged();
    }

    /** The button that shows this item, or null when the item is not in this template. */
    public QButton getButton(ButtonItem item) {
        return items == null ? null : buttonBar.getButton(items.indexOf(item));
    }
}
