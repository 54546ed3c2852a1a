/*
 * createTemplate builds the header and also fixes the process list; createContentView then builds
 * the list view from that list. createTemplate must therefore run first, or rows() meets a null
 * list. The entity list and the adapter rows are separate lists over the same apps, and release
 * empties both. The summary shows whole megabytes rounded down, and release replaces it with the
 * freed amount and the done colour.
 */
package com.tencent.qqpimsecure.plugin.processmanager.optimize.newui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.RunningProcessEntity;
import com.tencent.qqpimsecure.plugin.processmanager.common.RunningProcesses;
import com.tencent.qqpimsecure.plugin.processmanager.common.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import app.resources.ButtonItem;
import app.resources.SizeFormatter;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;

/**
 * The release-memory page (9633797): the clean-up header (ProcessOptimizeView with its wave) over
 * the list of running apps; the button ends them and shows how much memory was freed. The apps
 * come with the intent ("k_sl", from the main page's health check) or are read when it has none.
 */
public class ProcessReleasePage extends BasePage {
    private ProcessOptimizeView header;
    private ArrayList<RunningProcessEntity> processes;
    private ArrayAdapter<String> adapter;
    /**
     * Stays -1 until release runs, which tells "never released" apart from a release that freed 0.
     */
    private long released = -1;

    public ProcessReleasePage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        // A list passed with the intent is used as is, without reading the system.
        // RunningProcesses is queried only when the intent has no list.
        processes = intent != null ? intent.<RunningProcessEntity>getParcelableArrayListExtra("k_sl") : null;
        if (processes == null) {
            processes = RunningProcesses.list(mContext);
        }
        List<ButtonItem> buttons = new ArrayList<ButtonItem>();
        buttons.add(new ButtonItem(ScreenUtil.getInstance().getString(R.string.process_release_button), 19,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        release();
                    }
                }));
        header = new ProcessOptimizeView(mContext, ScreenUtil.getInstance().getString(R.string.process_release_title), buttons);
        showSummary();
        return header;
    }

    @Override
    protected View createContentView() {
        ListView list = new ListView(mContext);
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows());
        list.setAdapter(adapter);
        return list;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (RunningProcessEntity e : processes) {
            rows.add(e.packageName + "  " + SizeFormatter.formatSize(e.memSize, false));
        }
        return rows;
    }

    private long total() {
        long sum = 0;
        for (RunningProcessEntity e : processes) {
            sum += e.memSize;
        }
        return sum;
    }

    private void showSummary() {
        // Integer division rounds down. For example, 157286400 bytes show as 150, and anything
        // under 1 MiB shows 0.
        long mb = total() / (1024L * 1024L);
        // An empty list selects mode 1 and wave level 0; otherwise mode 2 and level 60 are used.
        // The count is passed both as text and into the summary format.
        header.updateContent(processes.isEmpty() ? 1 : 2, String.valueOf(mb), "M",
                String.valueOf(processes.size()),
                String.format(ScreenUtil.getInstance().getString(R.string.process_release_summary), processes.size()));
        header.setWaveLevel(processes.isEmpty() ? 0 : 60);
    }

    /** Ends the listed apps and shows the memory freed. */
    public long release() {
        // The freed figure comes from the stored sizes, so it equals the total the header showed
        // before the press.
        released = RunningProcesses.release(mContext, processes);
        // Cleared so a second press frees 0. This empties the intent's list too when that list was
        // used.
        processes.clear();
        // The adapter is null if the button is pressed before createContentView has run.
        if (adapter != null) {
            adapter.clear();
        }
        header.updateContent(1, String.valueOf(released / (1024L * 1024L)), "", "",
                ScreenUtil.getInstance().getString(R.string.process_release_done_tip));
        header.applyDoneWaveColor();
        return released;
    }

    /** Memory freed by the last release, or -1 before any. */
    public long getReleased() {
        return released;
    }

    /**
     * Returns the live list, so callers see it emptied after release.
     */
    public List<RunningProcessEntity> getProcesses() {
        return processes;
    }
}
