/*
 * Builds a CommonDialog on a bare Activity and checks its title. The positive button must call its
 * listener and leave the dialog showing, while the negative button, given a null listener, closes
 * it once the main looper runs. A second test shows a QCheckBox with auto-toggle off ignoring
 * clicks, while toggle still flips it.
 */
package uilib.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogButtonsTest {

    @Test
    public void commonDialogShowsAndAnswersItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<View> clicked = new ArrayList<View>();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("Delete");
        dialog.setMessage("Delete the record?");
        dialog.setPositiveButton("Keep", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        });
        dialog.setNegativeButton("Delete", null);
        dialog.show();
        assertTrue(dialog.isShowing());
        // titleView, positiveButton and negativeButton are reached directly from this same-package
        // test.
        assertEquals("Delete", dialog.titleView.getText().toString());

        // performClick returns true only when an OnClickListener was attached and called, so this
        // also proves the listener was set on the button.
        assertTrue(dialog.positiveButton.performClick());
        assertSame(dialog.positiveButton, clicked.get(0));
        // Clicking the positive button is not expected to dismiss the dialog.
        assertTrue(dialog.isShowing());

        dialog.negativeButton.performClick();
        // Dismissal is checked only after the main looper idles, so it may be posted rather than
        // immediate.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The count is still one, because the negative button's null listener added nothing to
        // clicked.
        assertEquals(1, clicked.size());
    }

    @Test
    public void checkBoxWithoutAutoToggleKeepsItsStateOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QCheckBox box = new QCheckBox(activity);
        box.setAutoToggleOnClick(false);
        // With auto-toggle off, performClick leaves the box unchecked, while toggle() still
        // changes the state directly.
        box.performClick();
        assertFalse(box.isChecked());
        box.toggle();
        assertTrue(box.isChecked());
    }
}
