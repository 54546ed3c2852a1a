package uilib.components.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/** List view of the UI library: thin dividers, no selector flash; elastic (over-)scroll can be turned off. */
public class QListView extends ListView {

    public QListView(Context context) {
        super(context);
        init();
    }

    public QListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDivider(new ColorDrawable(0xFFE5E5E5));
        setDividerHeight(1);
        setSelector(new ColorDrawable(0));
        setCacheColorHint(0);
    }

    public void setEnableElasticityScroll(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }
}
