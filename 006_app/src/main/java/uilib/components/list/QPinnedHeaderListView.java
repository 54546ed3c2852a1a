/*
 * After the list draws its rows, dispatchDraw asks the PinnedHeaderListAdapter which header row
 * the first visible row belongs to, binds one reused header view to it, lays it out at the list
 * width and draws it on top. The header is rebound only when that row changes, which pinnedRow
 * tracks. When the next row is another group's header and its top reaches into the pinned header,
 * the pinned header is shifted up by the overlap.
 */
package uilib.components.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.resources.PinnedHeader;

/**
 * List view that keeps the header of the group at the top of the screen drawn over the list
 * while that group's rows scroll under it (with a PinnedHeaderListAdapter).
 */
public class QPinnedHeaderListView extends QListView {

    /**
     * Built lazily by the adapter so it looks like the header rows.
     */
    private TextView pinnedView;
    /**
     * -1 matches no row, so the first draw always binds the header.
     */
    private int pinnedRow = -1;

    public QPinnedHeaderListView(Context context) {
        super(context);
    }

    public QPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // Unwraps the adapter the ListView puts around its own header and footer views.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedHeaderListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedHeaderListAdapter pinned = (PinnedHeaderListAdapter) adapter;
        // A negative row, when a ListView header view is first, makes getGroupHeaderRow return -1.
        int firstRow = getFirstVisiblePosition() - getHeaderViewsCount();
        int headerRow = pinned.getGroupHeaderRow(firstRow);
        if (headerRow < 0) {
            return;
        }
        if (pinnedView == null) {
            pinnedView = pinned.createHeaderView();
        }
        if (headerRow != pinnedRow) {
            pinned.bindHeader(pinnedView, (PinnedHeader) pinned.getItem(headerRow));
            pinnedRow = headerRow;
        }
        // Exact list width, free height, so the header takes its natural height.
        pinnedView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, getWidth(), pinnedView.getMeasuredHeight());
        // The next group's header pushes the pinned one up as it arrives.
        int offset = 0;
        if (getChildCount() > 1) {
            int nextRow = firstRow + 1;
            if (nextRow < pinned.getCount() && pinned.getGroupHeaderRow(nextRow) == nextRow) {
                // Child 1 shows the row after the first visible one.
                int top = getChildAt(1).getTop();
                if (top < pinnedView.getMeasuredHeight()) {
                    // Example: a 40 px header with the next header's top at 25 gives an offset of
                    // -15.
                    offset = top - pinnedView.getMeasuredHeight();
                }
            }
        }
        // Save and restore keep the translation from touching later drawing.
        canvas.save();
        canvas.translate(0, offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
