package uilib.templates;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import app.resources.ButtonItem;

import uilib.components.QBatchOperationBar;
import uilib.components.QOperationBar;

/**
 * Button template for batch operations on a list: the bottom bar also has a "check all" box,
 * whose changes go to the given listener.
 */
public class BatchOperationTemplate extends ButtonTemplate {

    public BatchOperationTemplate(Context context, String title, List<? extends ButtonItem> items,
            CompoundButton.OnCheckedChangeListener checkListener) {
        super(context, title, items);
        getCheckBox().setOnCheckedChangeListener(checkListener);
    }

    @Override
    protected QOperationBar createButtonBar(Context context, List<? extends ButtonItem> items) {
        return new QBatchOperationBar(context, items);
    }

    /** The "check all" box of the bottom bar. */
    public CheckBox getCheckBox() {
        return ((QBatchOperationBar) buttonBar).getCheckBox();
    }
}
