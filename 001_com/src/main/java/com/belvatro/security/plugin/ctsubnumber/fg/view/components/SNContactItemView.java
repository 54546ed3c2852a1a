/*
 * List row for a ContactItemModel that shows the number as title and the location as subtitle,
 * plus a trailing icon that places a call when SubNumberManager reports calling enabled. A click
 * reports a usage counter and a stat event chosen by the model's marked flag and the source value
 * given at construction, then passes the number to a new CallDialogController carrying the
 * supplied record listener.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.T9Search.util.CallDialogController;
import com.belvatro.security.plugin.T9Search.util.CallStateListener;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberManager;

import app.resources.StatReporter;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

public class SNContactItemView extends QAbsListRelativeItem<ContactItemModel> {
    private QImageView iconView;
    private QTextView titleView;
    private QTextView subtitleView;

    /**
     * Activity, listener and source are read only by the click handler built in doUpdateUI.
     */
    private Activity mActivity;
    private CallDialogController.CallRecordListener listener;
    private int source;
    /**
     * Only this constructor sets the activity, listener and source; the shorter ones leave them
     * null and 0.
     */
    public SNContactItemView(Context context, Activity activity, CallDialogController.CallRecordListener ls, int s) {
        this(context);
        mActivity = activity;
        listener = ls;
        source = s;
    }

    public SNContactItemView(Context context) {
        this(context, null);
    }

    public SNContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(final ContactItemModel model) {
        // An empty number or location skips setText, leaving whatever text the view already held.
        if (!TextUtils.isEmpty(model.number)) {
            titleView.setText(model.number);
        }

        if (!TextUtils.isEmpty(model.location)) {
            subtitleView.setText(model.location);
        }

        // The enabled state is read at bind time, so a change shows only after the row is rebound.
        if (SubNumberManager.getInstance().isCallEnabled()) {
            iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.y));
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marked contacts report only for source 1 or 2, with different counters, and
                    // any other source reports nothing; unmarked contacts report the same counter
                    // whatever the source.
                    if (model.marked) {
                        if (source == 1) {
                            UHAnalytics.changeDataCount("dxxh_44");
                            StatReporter.report(PiInstance.getPluginContext(503), 383082, 4);
                        } else if (source == 2) {
                            UHAnalytics.changeDataCount("dxxh_87");
                            StatReporter.report(PiInstance.getPluginContext(503), 383125, 4);
                        }
                    } else {
                        UHAnalytics.changeDataCount("dxxh_45");
                        StatReporter.report(PiInstance.getPluginContext(503), 383083, 4);
                    }
                    // A fresh controller is built on every click, and both call-state callbacks
                    // are empty.
                    CallDialogController controller = new CallDialogController(mActivity, new CallStateListener() {
                        @Override
                        public void onCallConnected() {
                        }

                        @Override
                        public void onCallAborted() {
                        }
                    });
                    controller.setRecordListener(listener);
                    controller.call(model.number);
                }
            });
        } else {
            // With calling disabled only the icon changes; no click listener is set in this
            // branch.
            iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.c0));
        }
    }

    /**
     * The icon goes in slot 7, the title in slot 3 and the subtitle in slot 4 of the row layout.
     */
    protected View createLocation7View() {
        iconView = new QImageView(FrameContext.getContext());
        return iconView;
    }

    protected View createLocation3View() {
        titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
        titleView.setTextColor(PiInstance.getResUtil(503).getColor(R.color.am));
        return titleView;
    }

    protected View createLocation4View() {
        subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
        return subtitleView;
    }
}
