/*
 * Shows a desktop dialog with a title, a message naming the app and a formatted rubbish size, and
 * two buttons. The app name, package name and size are read from the launching bundle in the
 * constructor. If either name is missing, onCreate finishes the host activity before any button is
 * set up. The cancel button just finishes the activity. The clean button first records the request
 * and then finishes. onDestroy then hands the package name and that flag to the listener, so the
 * choice reaches the caller only when the view is torn down.
 */
package com.tencent.qqpimsecure.plugin.deepclean.fg.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;

import app.resources.ResourceLoader;
import app.resources.SizeFormatter;

import uilib.components.QDesktopDialogView;

public class RemindRubbishDialogView extends QDesktopDialogView {
    private OnRubbishHandledListener listener;
    private long rubbishSize;
    private String appName;
    private String apkName;
    /**
     * Starts false and becomes true only through the clean button, so any finish that does not
     * pass through it reports false.
     */
    private boolean cleanRequested;

    public interface OnRubbishHandledListener {
        void onRubbishHandled(String apkName, boolean clean);
    }

    /**
     * A null bundle leaves both names null, which makes onCreate finish at once. A missing
     * rubbish_size reads as 0 and is later displayed as 1 KB.
     */
    public RemindRubbishDialogView(Bundle bundle, Activity activity, OnRubbishHandledListener listener) {
        super(bundle, activity);
        if (bundle != null) {
            apkName = bundle.getString("apk_name");
            appName = bundle.getString("app_name");
            rubbishSize = bundle.getLong("rubbish_size");
        }
        cleanRequested = false;
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The message needs both names. Returning here skips the title, message and button setup.
        if (appName == null || apkName == null) {
            mActivity.finish();
            return;
        }
        // sizes below 1 KB are shown as 1 KB
        long viewRubbishSize = rubbishSize / 1024L > 0L ? rubbishSize : 1024L;
        setTitle(ResourceLoader.getInstance().getString(R.string.qqpim_remind));
        setMessage(String.format(ResourceLoader.getInstance().getString(R.string.remind_content), appName, SizeFormatter.formatSize(viewRubbishSize, false)));
        setPositiveButton(ResourceLoader.getInstance().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        setNegativeButton(ResourceLoader.getInstance().getString(R.string.clean_immediatly), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click counts only while the button is enabled. The flag must be set before
                // finish() so that onDestroy reports true.
                if (isButtonTwoEnabled()) {
                    cleanRequested = true;
                    mActivity.finish();
                }
            }
        });
        setButtonOneEnabled(true);
        setButtonTwoEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The listener is dereferenced without a check, so the constructor must receive a non-null
        // one. It is called before super.onDestroy().
        listener.onRubbishHandled(apkName, cleanRequested);
        super.onDestroy();
    }

    private void setButtonTwoEnabled(boolean enabled) {
        mButtonTwo.setEnabled(enabled);
    }

    private boolean isButtonTwoEnabled() {
        return mButtonTwo.isEnabled();
    }

    private void setButtonOneEnabled(boolean enabled) {
        mButtonOne.setEnabled(enabled);
    }
}
