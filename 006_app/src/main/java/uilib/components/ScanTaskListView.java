/*
 * Builds one row per task inside a vertical container, with a 2 dp blue line below it, and keeps
 * tasks and rows in two parallel lists indexed alike. setTaskList rebuilds everything. updateTask
 * finds the row by the task's list position, redraws it through bindRow and reports the change to
 * the listener. Each row's tag records the state last drawn, and updateTask compares against it to
 * choose the event. Only tasks of subclass b reach the listener, for updates and clicks alike.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of scan tasks, one row each: icon, title and summary on the left and the task state on the
 * right (waiting, a spinning loading view while running, done, failed). A thin scan line under
 * the rows can be hidden. The task event listener hears when a task starts, changes, is clicked
 * and ends.
 */
public class ScanTaskListView extends LinearLayout {

    /**
     * These codes are compared with taskState(). There is no constant for 2, so a task in state 2,
     * or any other unlisted number, shows as waiting, with only the optional arrow.
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DONE = 3;
    private static final int STATE_FAILED = 4;

    /** One task row. state (or status, when state is 0) says what the right side shows. */
    public static class TaskItem {
        public boolean isRunning;
        public boolean showArrow;
        public Drawable icon;
        public boolean isFinished;
        public boolean isChecked;
        public boolean hasRisk;
        public int state;
        public int status;
        public String title;
        public String summary;
        public String detail;

        /**
         * Running wins over finished, and a finished task counts as failed if it has a risk, else
         * as done. Otherwise the explicit state is used, or status when state is 0.
         */
        int taskState() {
            if (isRunning) {
                return STATE_RUNNING;
            }
            if (isFinished) {
                return hasRisk ? STATE_FAILED : STATE_DONE;
            }
            return state != 0 ? state : status;
        }

        String taskSummary() {
            return summary;
        }

        Drawable taskIcon() {
            return icon;
        }

        boolean taskArrow() {
            return showArrow;
        }
    }

    /** A task under the short field names some pages use: aRp state, dGr summary, dGq icon, dGv arrow, lP tag. */
    public static class b extends TaskItem {
        public int aRp;
        public String dGr;
        public Drawable dGq;
        public boolean dGv;
        public Object lP;

        /**
         * Subclass b ignores the flags and plain fields and reports aRp as it is.
         */
        @Override
        int taskState() {
            return aRp;
        }

        @Override
        String taskSummary() {
            return dGr;
        }

        @Override
        Drawable taskIcon() {
            return dGq;
        }

        @Override
        boolean taskArrow() {
            return dGv;
        }
    }

    /** Task events: a() started, b() changed, c() clicked, d() ended (done or failed). */
    public interface a {
        void a(b task);

        void b(b task);

        void c(b task);

        void d(b task);
    }

    private final List<TaskItem> tasks = new ArrayList<TaskItem>();
    private final List<View> rows = new ArrayList<View>();
    private final LinearLayout rowLayout;
    private final View scanLine;
    private a listener;

    public ScanTaskListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(VERTICAL);
        addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scanLine = new View(context);
        scanLine.setBackgroundColor(0xFF2B8AEA);
        // The height is 2 dp rounded, never below 1 px.
        addView(scanLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(2))));
    }

    public ScanTaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(VERTICAL);
        addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scanLine = new View(context);
        scanLine.setBackgroundColor(0xFF2B8AEA);
        addView(scanLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(2))));
    }

    private int dp(float v) {
        // Adding 0.5 rounds to the nearest pixel; for example, 2 dp at density 1.5 gives 3 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds a b task whose state, icon and summary live in the short fields, which its overridden
     * accessors read.
     */
    public static b createTask(int state, String title, Drawable icon, String summary) {
        b task = new b();
        task.aRp = state;
        task.title = title;
        task.dGq = icon;
        task.dGr = summary;
        return task;
    }

    public void setOnTaskEventListener(a l) {
        listener = l;
    }

    public void setScanLineVisibility(boolean visible) {
        scanLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTaskList(List<? extends TaskItem> list) {
        // A null list leaves the view empty.
        tasks.clear();
        rows.clear();
        rowLayout.removeAllViews();
        if (list == null) {
            return;
        }
        for (TaskItem task : list) {
            // createRow builds the empty row; bindRow then fills it and sets the tag that holds
            // its state.
            View row = createRow(task);
            tasks.add(task);
            rows.add(row);
            rowLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            bindRow(row, task);
        }
    }

    /** Shows the task's current fields again and tells the listener what happened to it. */
    public void updateTask(TaskItem task) {
        // indexOf relies on equals, which neither task class overrides, so the very object given
        // to setTaskList must be passed.
        int index = tasks.indexOf(task);
        if (index < 0) {
            return;
        }
        View row = rows.get(index);
        // This is the state before rebinding, taken from the tag the last bindRow set, or waiting
        // if there is none.
        int before = row.getTag() instanceof Integer ? (Integer) row.getTag() : STATE_WAITING;
        bindRow(row, task);
        int now = task.taskState();
        if (listener != null && task instanceof b) {
            b t = (b) task;
            // Entering running reports a(). Entering done or failed from another state reports
            // d(). Every other update, including no change, reports b().
            if (now == STATE_RUNNING && before != STATE_RUNNING) {
                listener.a(t);
            } else if ((now == STATE_DONE || now == STATE_FAILED) && now != before) {
                listener.d(t);
            } else {
                listener.b(t);
            }
        }
    }

    private View createRow(final TaskItem task) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(16), dp(6), dp(16), dp(6));
        ImageView icon = new ImageView(context);
        row.addView(icon, new LayoutParams(dp(32), dp(32)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(dp(10), 0, dp(10), 0);
        texts.addView(new QTextView(context, "F_List_Title"));
        texts.addView(new QTextView(context, "F_List_SubTitle_Normal"));
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout state = new LinearLayout(context);
        state.setGravity(Gravity.CENTER_VERTICAL);
        // Every row holds a small loading view and a state text. bindRow finds them by child
        // position, so the order of addView calls here must match it.
        state.addView(new QLoadingView(context, 2));
        state.addView(new QTextView(context, "e_gray"));
        row.addView(state, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after setTaskList
                // still receives clicks.
                if (listener != null && task instanceof b) {
                    listener.c((b) task);
                }
            }
        });
        return row;
    }

    private void bindRow(View view, TaskItem task) {
        LinearLayout row = (LinearLayout) view;
        ImageView icon = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        LinearLayout stateBox = (LinearLayout) row.getChildAt(2);
        Drawable d = task.taskIcon();
        icon.setImageDrawable(d);
        icon.setVisibility(d == null ? GONE : VISIBLE);
        ((TextView) texts.getChildAt(0)).setText(task.title);
        TextView summary = (TextView) texts.getChildAt(1);
        String s = task.taskSummary();
        summary.setText(s);
        summary.setVisibility(s == null || s.length() == 0 ? GONE : VISIBLE);
        QLoadingView loading = (QLoadingView) stateBox.getChildAt(0);
        TextView stateText = (TextView) stateBox.getChildAt(1);
        int state = task.taskState();
        if (state == STATE_RUNNING) {
            loading.setVisibility(VISIBLE);
            // startRotationAnimation creates a new animation on each bind while the task is
            // running, which restarts the spin.
            loading.startRotationAnimation();
            stateText.setText(null);
        } else {
            loading.stopRotationAnimation();
            loading.setVisibility(GONE);
            if (state == STATE_DONE) {
                stateText.setText("\u2713");
                stateText.setTextColor(0xFF3CB371);
            } else if (state == STATE_FAILED) {
                stateText.setText("\u00D7");
                stateText.setTextColor(0xFFE8483B);
            } else if (task.taskArrow()) {
                stateText.setText("\u203A");
                stateText.setTextColor(0xFF888888);
            } else {
                stateText.setText(null);
            }
        }
        // The drawn state is stored for the next updateTask comparison; the click handler does not
        // use the tag.
        row.setTag(state);
    }
}
