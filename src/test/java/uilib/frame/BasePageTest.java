/*
 * Runs pages inside a real BaseActivity under Robolectric. The first test checks that the page
 * view, built from its TitleTemplate and content, becomes the activity's content, that lifecycle
 * and back-key events reach the page, and that FrameContext points at the activity. The second
 * test swaps the static TaskExecutor host for one that only holds the task, so the test decides
 * when BaseView's load runs and whether its result still arrives.
 */
package uilib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import uilib.templates.TitleTemplate;

/** A page shown by its host activity: title bar, content, lifecycle and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePageTest {

    /** Page with a title bar "Scan" whose back key is consumed while it is busy. */
    static class ScanPage extends BasePage {
        /**
         * What onBackPressed answers; true keeps the back key from finishing the activity.
         */
        boolean busy;
        TextView found;
        /**
         * Counts onPageStart calls; after setup, a pause and resume, and an idle looper, the test
         * expects exactly 1.
         */
        int starts;

        ScanPage(Context context) {
            super(context);
        }

        @Override
        public BaseTemplate createTemplate() {
            return new TitleTemplate(mContext, "Scan");
        }

        @Override
        protected View createContentView() {
            TextView text = new TextView(mContext);
            text.setText("3 risks");
            return text;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Read before super.onCreate: the view from createContentView is already available
            // here, and the test later finds it inside the page view.
            found = (TextView) getContentView();
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPageStart() {
            starts++;
        }

        @Override
        public boolean onBackPressed() {
            return busy;
        }
    }

    public static class HostActivity extends BaseActivity {
        ScanPage page;

        @Override
        public PageView createPage() {
            page = new ScanPage(this);
            return page;
        }
    }

    @Test
    public void hostShowsPageWithTitleBarAndContentAndDrivesItsLifecycle() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        ScanPage page = activity.page;

        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        assertSame(page.getView(), root.getChildAt(0));
        TitleTemplate template = (TitleTemplate) page.getTemplate();
        assertEquals("Scan", ((TextView) template.getTitleLayout().getChildAt(1)).getText().toString());
        assertEquals("3 risks", page.found.getText().toString());
        assertSame(page.getView(), page.found.getParent());
        assertTrue(page.isResumed());
        assertSame(activity, FrameContext.getContext());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.starts);

        page.busy = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        page.showTitle("Done");
        assertEquals("Done", template.getTitle());
        // The title bar's back button finishes the activity even though busy is still true, which
        // kept the back key from doing so above.
        template.getBackButton().performClick();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertFalse(page.isResumed());
        assertTrue(page.isFinishing());
    }

    static class RowsPage extends BaseView {
        Object rows;

        RowsPage(Context context) {
            super(context);
        }

        @Override
        public Object loadData() {
            return "rows";
        }

        @Override
        public void onDataLoaded(Object data) {
            rows = data;
        }
    }

    @Test
    public void baseViewLoadsOnTheWorkerAndDropsTheResultOfADestroyedPage() {
        // The fake host stores the last runnable it is handed instead of running it, and records
        // each task name reported with a time.
        final Runnable[] pending = new Runnable[1];
        final StringBuilder timed = new StringBuilder();
        TaskExecutor.setFrameHost(new FrameHost() {
            public void runTask(Runnable runnable, String name) { pending[0] = runnable; }
            public Context getContext() { return null; }
            public void reportTaskTime(String name, long time) { timed.append(name); }
        });
        try {
            RowsPage page = new RowsPage(Robolectric.buildActivity(HostActivity.class).get());
            // Message -1 on the page's handler is what starts a load here; idling hands the load
            // to the fake host but leaves rows unset.
            page.getHandler().sendEmptyMessage(-1);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(page.rows);
            // Running the held task calls loadData and reports its time under the class simple
            // name plus .loadData. The result needs the following idle to reach onDataLoaded.
            pending[0].run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("rows", page.rows);
            assertEquals("RowsPage.loadData", timed.toString());

            page.rows = null;
            page.getHandler().sendEmptyMessage(-1);
            shadowOf(Looper.getMainLooper()).idle();
            // Destroying the page between queueing and running the load makes its result be
            // dropped, so rows stays null.
            page.onDestroy();
            pending[0].run();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(page.rows);
        } finally {
            // The host is static, so it is cleared even when an assertion fails, to keep it out of
            // other tests.
            TaskExecutor.setFrameHost(null);
        }
    }
}
