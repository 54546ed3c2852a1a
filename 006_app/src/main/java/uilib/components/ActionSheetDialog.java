package uilib.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.List;

import app.resources.ListItem;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;

/**
 * Action sheet at the bottom of the screen: a title, a list of action items and a cancel button.
 * After an action is tapped the sheet closes, unless auto dismiss is off.
 */
public class ActionSheetDialog extends QDialog {

    private final QListView listView;
    private boolean autoDismiss = true;

    public ActionSheetDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        listView = new QListView(context);
        setContentView(listView, new FrameLayout.LayoutParams(-1, -2), true);
    }

    public void setAutoDismiss(boolean dismiss) {
        autoDismiss = dismiss;
    }

    public void setActionItems(List<? extends ListItem> items) {
        listView.setAdapter(new ItemListAdapter(getContext(), items, null) {
            @Override
            protected void onItemClicked(ListItem item) {
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public void setCancelButton(CharSequence text, View.OnClickListener listener) {
        setNeutralButton(text, listener);
    }
}
