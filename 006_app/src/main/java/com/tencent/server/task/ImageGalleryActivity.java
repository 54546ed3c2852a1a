package com.tencent.server.task;

import android.os.Bundle;

import com.tencent.server.fore.StandardActivity;

/**
 * Page host in the task process (":task") for a plugin's image gallery page (extra gallery_task 1). It hosts the page named by the
 * "pivid" extra like StandardActivity and counts as task work while it lives (TaskManager).
 */
public class ImageGalleryActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TaskManager.onTaskStart(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskManager.onTaskEnd(this);
    }
}
