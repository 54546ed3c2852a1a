package com.tencent.qqpimsecure.plugin.deepclean.fg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;

import app.message.ResourceManager;
import app.resources.SizeFormatter;
import app.resources.TaskRunner;
import tcs.RubbishManager;
import tcs.TaskProcessListener;
import uilib.components.QButton;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/**
 * The deep-clean page (9502721, the plugin's main page): scans the storage with RubbishManager,
 * shows what it found in ScanResultListView under the ScanContentView header, and cleans the
 * selected rubbish when the button is pressed.
 */
public class DeepCleanPage extends BasePage implements ScanResultListView.SizeChangeListener, TaskProcessListener {
    private final Handler ui = new Handler(Looper.getMainLooper());
    private ScanContentView header;
    private ScanResultListView resultList;
    private QButton cleanButton;
    private boolean scanned;

    public DeepCleanPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, ResourceManager.getInstance().getString(R.string.deep_clean_title));
    }

    @Override
    protected View createContentView() {
        header = new ScanContentView(mContext);
        header.setText(ResourceManager.getInstance().getString(R.string.deep_clean_scanning), "", "", "");
        LinearLayout body = new LinearLayout(mContext);
        body.setOrientation(LinearLayout.VERTICAL);
        resultList = new ScanResultListView(mContext);
        resultList.setSizeChangeListener(this);
        body.addView(resultList, new LinearLayout.LayoutParams(-1, 0, 1f));
        cleanButton = new QButton(mContext, 19);
        cleanButton.setText(ResourceManager.getInstance().getString(R.string.deep_clean_button));
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        body.addView(cleanButton, new LinearLayout.LayoutParams(-1, -2));
        header.addBottonContentView(body, new LinearLayout.LayoutParams(-1, -1));
        startScan();
        return header;
    }

    private void startScan() {
        ((TaskRunner) PiDeepClean.getInstance().getPluginContext().getService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                RubbishManager.getInstance().scan(PiDeepClean.getInstance().getScanRoots());
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        scanned = true;
                        resultList.loadResult();
                        onSizeChanged(resultList.mSelectedSize);
                    }
                });
            }
        }, "deepCleanScan");
    }

    public boolean isScanned() {
        return scanned;
    }

    /** Cleans the selected rubbish; the header shows the progress and then what was freed. */
    public void clean() {
        cleanButton.setEnabled(false);
        resultList.setTaskProcessListener(this);
        resultList.doClean();
    }

    @Override
    public void onSizeChanged(long current) {
        header.setState(current > 0 ? 2 : 1);
        header.setText(SizeFormatter.formatSize(current, false), "", "",
                ResourceManager.getInstance().getString(R.string.deep_clean_selected_tip));
        cleanButton.setEnabled(current > 0);
    }

    @Override
    public void onProgress(int type, final long cleanedSize, int extra) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                header.setText(SizeFormatter.formatSize(cleanedSize, false), "", "", "");
            }
        });
    }

    @Override
    public void onTaskFinished(int type, final long cleanedSize, long totalSize, int errorCode, Object result) {
        PiDeepClean.getInstance().onCleaned();
        ui.post(new Runnable() {
            @Override
            public void run() {
                header.setState(1);
                header.setText(String.format(ResourceManager.getInstance().getString(R.string.deep_clean_done),
                        SizeFormatter.formatSize(cleanedSize, false)), "", "", "");
                resultList.showFinish();
            }
        });
    }

    @Override
    public void onDestroy() {
        resultList.onDestroy();
        super.onDestroy();
    }
}
