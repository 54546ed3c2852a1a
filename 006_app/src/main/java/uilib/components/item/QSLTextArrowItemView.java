/*
 * Shows a title, an optional summary under it and an arrow on the right for a list item. The three
 * views are made by the location hooks while the base constructor runs, which is why titleView and
 * summaryView carry no initializers. doUpdateUI then fills them either from an AccountItem or from
 * the text binders of an element group model.
 */
package uilib.components.item;

import android.content.Context;
import android.view.View;

import app.resources.AccountItem;
import app.resources.ElementBinder;
import app.resources.ElementGroupModel;
import app.resources.ListItem;
import app.resources.TextElementBinder;
import uilib.components.QTextView;

/**
 * Row with a title, a summary line under it and an arrow on the right. It shows the title and
 * summary of an account row, or the first two text elements of an element group model.
 */
public class QSLTextArrowItemView extends QAbsListRelativeItem<ListItem> {

    private QTextView titleView;
    private QTextView summaryView;

    public QSLTextArrowItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation3View() {
        titleView = new QTextView(getContext(), "F_List_Title");
        titleView.setSingleLine();
        return titleView;
    }

    @Override
    protected View createLocation4View() {
        summaryView = new QTextView(getContext(), "F_List_SubTitle_Normal");
        summaryView.setSingleLine();
        return summaryView;
    }

    @Override
    protected View createLocation7View() {
        QTextView arrow = new QTextView(getContext(), "b_gray");
        arrow.setText("\u203A");
        return arrow;
    }

    @Override
    protected void doUpdateUI(ListItem item) {
        if (item instanceof AccountItem) {
            AccountItem row = (AccountItem) item;
            titleView.setText(row.getTitle());
            summaryView.setText(row.getSummary());
            // A null summary hides its line, so the title stays alone in the middle column.
            summaryView.setVisibility(row.getSummary() == null ? GONE : VISIBLE);
            return;
        }
        QTextView[] targets = {titleView, summaryView};
        int next = 0;
        // The summary is hidden first. In the element path it stays hidden when fewer than two
        // text binders are found; for example, a group with one text binder and one image binder
        // binds only the title (next = 1).
        summaryView.setVisibility(GONE);
        for (ElementBinder binder : ((ElementGroupModel) item).getBinders()) {
            // Text binders after the second are skipped because there are only two targets.
            if (binder instanceof TextElementBinder && next < targets.length) {
                binder.bindView(targets[next++]);
            }
        }
        if (next < 2) {
            summaryView.setVisibility(GONE);
        }
    }
}
