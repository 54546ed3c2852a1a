/*
 * Tests the pattern pages on a plain Robolectric Activity, without the program start. Each test
 * calls start to build the activity, open to host a page's view in it, and draw to feed finger
 * strokes to the pad. It then reads the header text, the activity's result and whether it is
 * finishing. The set page needs the same pattern twice, while the enter page compares against a
 * path encoded with PasswordUtils.encodePath and passed in the checker extra.
 */
package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uilib.frame.BasePage;

@RunWith(RobolectricTestRunner.class)
public class PatternPagesTest {
    /**
     * start sets activity and open sets view, so start must run before open, and open before draw
     * or header.
     */
    private Activity activity;
    private LockPatternView view;

    /**
     * Sets the page's view as content before calling onCreate. It then finds the pattern view in
     * the activity and drains the looper, so queued layout and posted work run before any stroke.
     */
    private void open(BasePage page) {
        activity.setContentView(page.getView());
        page.onCreate(null);
        view = (LockPatternView) activity.findViewById(R.id.patternOutputView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity start(Intent intent) {
        activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        return activity;
    }

    /** Draws the cells (0..8) on the pad with the finger, then lets 600 ms pass. */
    private void draw(Integer... cells) {
        // The pad is the pattern view's second child, and each cell is a third of its width and
        // height. Cell c is touched at its centre, column c%3 + 0.5 and row c/3 + 0.5; for cell 5
        // that is column 2.5, row 1.5 in cell units.
        View pad = view.getChildAt(1);
        float w = pad.getWidth() / 3f, h = pad.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Only the first cell gets ACTION_DOWN and the later cells get MOVE, so the list forms
            // one stroke. The UP event is sent at the last cell's point to end it, and all events
            // share timestamp t.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs callbacks scheduled within 600 ms of the stroke before the test inspects the page.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
    }

    private String header() {
        // The header is the textView1 inside the pattern view, so it reflects the page's current
        // prompt.
        return ((TextView) view.findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void patternDrawnAndConfirmedIsReturned() {
        // A first four-cell stroke moves the page to the redraw prompt. A matching second stroke
        // must set RESULT_OK, return the path as an Integer ArrayList under
        // key_privacy_pattern_path and finish the activity.
        PatternSetPage page = new PatternSetPage(start(new Intent()));
        open(page);
        draw(0, 1, 2, 5);
        assertEquals(activity.getString(R.string.redraw_unlock_pattern), header());
        draw(0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new ArrayList<Integer>(Arrays.asList(0, 1, 2, 5)),
                shadowOf(activity).getResultIntent().getIntegerArrayListExtra("key_privacy_pattern_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrMismatchedPatternIsRejected() {
        PatternSetPage page = new PatternSetPage(start(new Intent()));
        open(page);
        // Three cells are below the minimum and bring the at-least-four prompt. After that,
        // confirming 0,1,2,5 with 0,3,6,7 must bring the wrong_with_last header.
        draw(0, 1, 2);
        assertEquals(activity.getString(R.string.enter_at_least_4_point), header());
        draw(0, 1, 2, 5);
        draw(0, 3, 6, 7);
        assertEquals(activity.getString(R.string.wrong_with_last), header());
        // Back at the first step: the next pattern is a new first one, not a confirmation.
        draw(6, 7, 8, 5);
        assertEquals(activity.getString(R.string.redraw_unlock_pattern), header());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void enterPageUnlocksOnlyWithTheSetPattern() {
        List<Integer> set = Arrays.asList(0, 4, 8, 5);
        // The checker extra holds the encoded path 0,4,8,5. The first try differs only in its last
        // cell and must leave the activity open.
        Intent intent = new Intent().putExtra("key_file_safe_password_checker", PasswordUtils.encodePath(set));
        open(new PatternEnterPage(start(intent)));
        draw(0, 4, 8, 7);
        assertEquals(activity.getString(R.string.pattern_psw_wrong), header());
        assertFalse(activity.isFinishing());
        draw(0, 4, 8, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cellPassedOverJoinsThePattern() {
        open(new PatternSetPage(start(new Intent())));
        // Only cells 0 and 2 are touched, yet the stroke passes over cell 1. The confirmation
        // 0,1,2,5 is accepted, so the first pattern counted four cells and cleared the minimum
        // that three would fail.
        draw(0, 2, 5);
        draw(0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void afterFiveWrongTriesTheRightPatternResetsTheCount() {
        Intent intent = new Intent().putExtra("key_file_safe_password_checker", PasswordUtils.encodePath(Arrays.asList(1, 2, 5, 8)));
        open(new PatternEnterPage(start(intent)));
        // Five wrong strokes must make isTooManyTries true, and the right stroke right after must
        // make it false. The activity only finishes after another 2500 ms of looper time, so the
        // test checks it both before and after that delay.
        for (int i = 0; i < 5; i++) {
            draw(3, 4, 5, 8);
        }
        assertTrue(PasswordUtils.isTooManyTries());
        draw(1, 2, 5, 8);
        assertFalse(PasswordUtils.isTooManyTries());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showPageKeepsTheGivenPatternAfterResume() {
        // The pending path is static and set before the page is built. onResume is called after
        // open to check the path survives a resume.
        PatternShowPage.setPendingPath(new java.util.LinkedList<Integer>(Arrays.asList(2, 4, 6, 7)));
        PatternShowPage page = new PatternShowPage(start(new Intent()));
        open(page);
        page.onResume();
        assertEquals(Arrays.asList(2, 4, 6, 7), view.getCurrentPath());
    }
}
