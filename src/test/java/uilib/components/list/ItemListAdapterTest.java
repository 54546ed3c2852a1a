/*
 * Checks that ItemListAdapter fills a QListView with one factory-made view per ListItem, filled
 * through updateView. It also checks how clicks are routed: an item with its own ItemStyle
 * listener gets the click with code 0, and an item without one falls through to the list's
 * OnItemClickListener.
 */
package uilib.components.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources.ListItem;
import uilib.components.QTextView;
import uilib.components.item.ItemStyle;
import uilib.components.item.ModelItemView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemListAdapterTest {

    /**
     * Minimal model that carries only the text RowView shows.
     */
    static class Row extends ListItem {
        final String text;
        Row(String text) { super((short) 1); this.text = text; }
    }

    /**
     * The factory creates this view for every item; updateView casts to Row, so it works only with
     * this test's models.
     */
    static class RowView extends QTextView implements ModelItemView<ListItem> {
        RowView(android.content.Context c) { super(c); }
        public void updateView(ListItem item) { setText(((Row) item).text); }
    }

    @Test
    public void listShowsItsModelsAndReportsClicks() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<String>();
        Row a = new Row("alpha");
        Row b = new Row("beta");
        b.setClickListener(new ItemStyle() {
            public void onItemClick(ListItem item, int code) { clicks.add(((Row) item).text + code); }
        });
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(a);
        items.add(b);
        QListView list = new QListView(activity);
        list.setAdapter(new ItemListAdapter(activity, items, new ItemViewFactory() {
            public View createView(ListItem item) { return new RowView(activity); }
            public int getViewTypeCount() { return 1; }
        }));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) { clicks.add("list" + pos); }
        });
        activity.setContentView(list);
        // ListView creates its child views only while laying out, so without this measure and
        // layout pass getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("beta", ((TextView) list.getChildAt(1)).getText().toString());
        // Clicking beta must reach only its own listener, logging beta0 and no list1; alpha has no
        // listener, so the list reports it at position 0.
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        assertEquals("[beta0, list0]", clicks.toString());
    }
}
