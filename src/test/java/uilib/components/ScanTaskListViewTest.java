/*
 * Drives a two-task ScanTaskListView inside a Robolectric activity. It builds the rows with
 * setTaskList and checks one title. It then clicks a row and changes one task's fields, passing
 * each change back through updateTask, while a listener logs every callback in order.
 */
package uilib.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanTaskListViewTest {

    @Test
    public void showsItsTasksAndReportsClicksAndEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanTaskListView view = new ScanTaskListView(activity);
        final List<String> events = new ArrayList<String>();
        // Each of the four callbacks appends its own label and the task title, so the final list
        // shows which callback each action fired.
        view.setOnTaskEventListener(new ScanTaskListView.a() {
            public void a(ScanTaskListView.b task) { events.add("start " + task.title); }
            public void b(ScanTaskListView.b task) { events.add("change " + task.title); }
            public void c(ScanTaskListView.b task) { events.add("click " + task.title); }
            public void d(ScanTaskListView.b task) { events.add("end " + task.title); }
        });
        ScanTaskListView.b cloud = ScanTaskListView.createTask(0, "Cloud scan", null, "waiting");
        ScanTaskListView.b local = ScanTaskListView.createTask(0, "Local scan", null, "");
        List<ScanTaskListView.b> tasks = new ArrayList<ScanTaskListView.b>();
        tasks.add(cloud);
        tasks.add(local);
        view.setTaskList(tasks);

        // The rows sit in the view's first child; in each row the second child holds the texts,
        // with the title first.
        ViewGroup rows = (ViewGroup) view.getChildAt(0);
        assertEquals(2, rows.getChildCount());
        ViewGroup texts = (ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(1);
        assertEquals("Local scan", ((TextView) texts.getChildAt(0)).getText().toString());

        rows.getChildAt(1).performClick();
        cloud.aRp = 1;
        view.updateTask(cloud);
        cloud.aRp = 4;
        cloud.dGr = "failed";
        view.updateTask(cloud);
        // Repeating updateTask with the state unchanged is expected to report a change, not a
        // second end.
        view.updateTask(cloud);
        assertEquals("[click Local scan, start Cloud scan, end Cloud scan, change Cloud scan]", events.toString());
    }
}
