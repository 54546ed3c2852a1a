/*
 * Builds a vertical menu of white text entries on a dark background, and each entry opens a plugin
 * page by view id through PiMain. The first entry is kept so its text can carry a message count.
 * handleLogicCheck reads that count on the caller's thread and posts the text update to the view.
 * A setHandleStopEvent call made before that post runs drops the update. registMainPage and
 * unRegistListener only store or clear the page reference.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterManager;

import meri.pluginsdk.PluginIntent;

/**
 * The sliding personal-center menu of the main page: the message center (with its count), the
 * settings, help, feedback and about pages.
 */
public class PersonalCenterView extends LinearLayout {
    private final TextView messageEntry;
    private MainPage mainPage;
    private boolean stopped;

    public PersonalCenterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF263238);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        // Padding is 24 dp on the sides and bottom, and twice that (48 dp) at the top.
        setPadding(pad, pad * 2, pad, pad);
        messageEntry = addEntry(R.string.message_center_safety_post, 7803152);
        addEntry(R.string.p_setting, 7799301);
        addEntry(R.string.main_help_page_title, 7803149);
        addEntry(R.string.main_feedback_page_title, 7803150);
        addEntry(R.string.main_about_page_title, 7803154);
    }

    /**
     * Appends a tappable entry in call order and returns it. The view id is final so the click
     * listener can capture it.
     */
    private TextView addEntry(int title, final int viewId) {
        TextView entry = new TextView(getContext());
        entry.setText(title);
        entry.setTextColor(Color.WHITE);
        entry.setTextSize(18);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        entry.setPadding(0, pad, 0, pad);
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PiMain.getInstance().startIntent(new PluginIntent(viewId), false);
            }
        });
        addView(entry);
        return entry;
    }

    public void registMainPage(MainPage page) {
        mainPage = page;
    }

    public void unRegistListener() {
        mainPage = null;
    }

    /** The page stopped: background refreshes are not shown until the next check. */
    public void setHandleStopEvent() {
        stopped = true;
    }

    public void clearLoginAnim() {
        messageEntry.clearAnimation();
    }

    /** Refreshes the message count (called on a worker thread after the login check). */
    public void handleLogicCheck() {
        stopped = false;
        // The count of type 3 is read on the calling thread; only the text change is posted to the
        // view's thread.
        final int count = MessageCenterManager.getInstance().getCount(3);
        post(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                String title = getContext().getString(R.string.message_center_safety_post);
                // With a count of 2 the entry reads "<title> (2)". With 0 or less the bare title
                // is shown, which also clears an earlier count.
                messageEntry.setText(count > 0 ? title + " (" + count + ")" : title);
            }
        });
    }
}
