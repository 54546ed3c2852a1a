package com.tencent.server.task;

import android.os.Bundle;

import com.tencent.server.fore.StandardActivity;

/**
 * Page host in the task process (":task") for the web page of plugin 119 (view 7799298) and external jumps to dest view 65538. It hosts the page named by the
 * "pivid" extra like StandardActivity and counts as task work while it lives (TaskManager).
 */
public class WebViewActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TaskManager.onTaskStart(this);
        // an external jump to dest view 65538 names no page: it is plugin 119's web page
        if (getIntent() != null && getIntent().getIntExtra("pivid", -1) <= 0) {
            getIntent().putExtra("pivid", 7799298);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskManager.onTaskEnd(this);
    }
}
