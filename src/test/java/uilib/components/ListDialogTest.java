/*
 * Fills a ListDialog with two element-group items, each binding a text model into its elements
 * array, and shows it. It checks that both rows appear and that the second row's title reads SIM
 * 2. A tap on the second row must call its ItemStyle with code 0 and keep the dialog open. A tap
 * on the first row, which has no listener, must close the dialog once the looper idles.
 */
package uilib.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.resources.ElementGroupModel;
import app.resources.ListItem;
import app.resources.TextElementBinder;
import app.resources.TextModel;
import uilib.components.item.ItemStyle;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListDialogTest {

    /**
     * An ElementGroupModel built with (short) 300 whose slot 2 holds a text binder for the title.
     * The test later expects that title under view id 0x60001003.
     */
    static class Choice extends ElementGroupModel {
        Choice(String text) {
            super((short) 300);
            TextModel title = new TextModel();
            title.setText(text);
            elements[2] = new TextElementBinder(title);
        }
    }

    @Test
    public void showsElementItemsAndAnswersTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<String>();
        Choice sim1 = new Choice("SIM 1");
        Choice sim2 = new Choice("SIM 2");
        sim2.setClickListener(new ItemStyle() {
            public void onItemClick(ListItem item, int code) {
                picked.add("SIM 2/" + code);
            }
        });
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(sim1);
        items.add(sim2);
        ListDialog dialog = new ListDialog(activity);
        dialog.setItems(items);
        dialog.show();
        // Idles the main looper so the shown dialog's ListView can lay out its rows before they
        // are counted.
        ShadowLooper.idleMainLooper();

        // The ListView is expected to be the first child of contentLayout.
        ListView list = (ListView) dialog.contentLayout.getChildAt(0);
        assertEquals(2, list.getChildCount());
        TextView title = (TextView) list.getChildAt(1).findViewById(0x60001003);
        assertEquals("SIM 2", title.getText().toString());

        list.getChildAt(1).performClick();
        // A plain tap on a row passes code 0 to onItemClick.
        assertEquals("[SIM 2/0]", picked.toString());
        assertTrue(dialog.isShowing());
        // sim1 was given no click listener, and its tap is expected to close the dialog once the
        // looper idles.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
