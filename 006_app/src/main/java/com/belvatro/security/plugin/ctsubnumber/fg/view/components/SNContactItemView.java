/*
 * List item for a contact number, showing the number as title, a subtitle, a call icon and an SMS
 * icon. doUpdateUI sets the texts only when they are non-empty, wires the SMS icon to start plugin
 * activity 32964643 and then hides it. The call icon is active only when SubnumberSettings enables
 * calling. Clicking it reports a habit event chosen by isSubNumber and dials through a new
 * DialTools that carries the callback given to the three-argument constructor.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.framework.userhabit.HabitReporter;
import com.belvatro.security.R;
import com.belvatro.security.plugin.T9Search.util.DialListener;
import com.belvatro.security.plugin.T9Search.util.DialTools;

import meri.pluginsdk.PluginIntent;

import tcs.SubnumberSettings;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

/** 
 * <strong>Description : SNContactItemView</strong>. <br/>
 */
public class SNContactItemView extends QAbsListRelativeItem<SNContactItemModel> {
	private QTextView titleView;

    private QImageView smsIcon;
	private QImageView callIcon;

	/**
	 * Slot 4 holds the subtitle text view that doUpdateUI fills.
	 */
	@Override
	protected View createLocation4View() {
		subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
		return subtitleView;
	}

	/**
	 * The activity and callback are stored for the DialTools built on a call click, and the other
	 * constructors leave both null.
	 */
	public SNContactItemView(Context context, Activity activity, final DialTools.Callback callback) {
		this(context);
        this.mActivity = activity;
        this.callback = callback;
	}

	public SNContactItemView(Context context) {
		this(context, null);
	}

	public SNContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private QTextView subtitleView;
    private Activity mActivity;
    private DialTools.Callback callback;

    @Override
	protected View createLocation3View() {
		titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
		return titleView;
	}

    @Override
    protected View createLocation6View() {
        callIcon = new QImageView(FrameContext.getContext());
        return callIcon;
    }

    @Override
    protected View createLocation7View() {
        smsIcon = new QImageView(FrameContext.getContext());
        return smsIcon;
    }

    @Override
	protected void doUpdateUI(final SNContactItemModel item) {
        // An empty phone or subtitle skips setText, so the view keeps whatever text it last
        // showed.
        if (!TextUtils.isEmpty(item.phone)) {
            titleView.setText(item.phone);
        }

		if (!TextUtils.isEmpty(item.subtitle)) {
			subtitleView.setText(item.subtitle);
		}


        smsIcon.setImageDrawable(com.belvatro.framework.base.PluginManager.getResources(503).getDrawable(R.drawable.subnumber_data_icon_sms));
        smsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	PluginIntent intent = new PluginIntent(32964643);
                intent.putExtra("threadId", 0);
                intent.putExtra("threadId", item.phone);
                com.belvatro.framework.base.PluginManager.getPlugin(503).startActivity(intent, false);
            }
        });
        smsIcon.setVisibility(GONE);
        // The calling setting is read on every bind, so a change takes effect the next time the
        // row is rebound.
        if (SubnumberSettings.getInstance().isCallEnabled()) {
            callIcon.setImageDrawable(com.belvatro.framework.base.PluginManager.getResources(503).getDrawable(R.drawable.subnumber_data_icon_call));
            callIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sub-numbers and regular numbers report different habit event ids, dxxh_44
                    // and dxxh_45.
                    if (item.isSubNumber) {
                        HabitReporter.report("dxxh_44");
                    } else {
                        HabitReporter.report("dxxh_45");
                    }
                    // A new DialTools is created on each click, and its start and end hooks do
                    // nothing, so dialing results reach the caller only through the stored
                    // callback.
                    DialTools dialTools = new DialTools(mActivity, new DialListener() {
                        @Override
                        public void onDialStart() {

                        }

                        @Override
                        public void onDialEnd() {

                        }
                    });
                    dialTools.setCallback(callback);
                    dialTools.call(item.phone);
                }
            });
        } else {
            // When calling is disabled only the icon changes to the closed drawable, and no click
            // listener is set or cleared here.
            callIcon.setImageDrawable(com.belvatro.framework.base.PluginManager.getResources(503).getDrawable(R.drawable.subnumber_call_closeed));
        }
	}
}
