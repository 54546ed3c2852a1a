/*
 * Binds one NetStats record to a network-log row: a new or read icon, category-dependent
 * visibility, an optional thumbnail loaded through ImageLoader, the time, the app name and the
 * package name. bind also installs a click handler that, by category, marks the record read,
 * reports usage counters and starts a plugin page through PiCtNetwarn. inflateView must be called
 * before bind, because bind writes to the view fields it assigns. A uid of 1 is the case treated
 * as unread throughout.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.DateTimeUtil;
import com.belvatro.security.plugin.ctnetwarn.R;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnNotifier;
import com.belvatro.security.plugin.ctnetwarn.fg.PiCtNetwarn;
import com.belvatro.security.plugin.ctnetwarn.image.ImageLoader;
import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;

import meri.pluginsdk.PluginIntent;

import app.resources.ListItem;
import app.resources.StatReporter;

import uilib.components.QImageView;
import uilib.components.QProgressBar;
import uilib.components.QTextView;
import uilib.components.item.ItemViewHolder;
import uilib.frame.ResUtil;

public class LogItemHolder implements ItemViewHolder<LogItem> {
    private Context mContext;
    /**
     * Clickable row body; it is disabled for category 2 so its click handler does not run.
     */
    LinearLayout container;
    /**
     * Holds the thumbnail views and is visible only for category 1.
     */
    LinearLayout imageContainer;
    QImageView iconView;
    QTextView appNameView;
    QTextView packageView;
    QTextView timeView;
    QTextView statusView;
    /**
     * thumbView, progressBar and placeholderView form one slot, and after each branch below only
     * one of them is visible.
     */
    QImageView thumbView;
    QProgressBar progressBar;
    QImageView placeholderView;

    /**
     * Each rebind installs a fresh click listener, which replaces the previous one, and may start
     * a new image load.
     */
    public void updateView(ListItem item) {
        bind((LogItem) item);
    }

    public LogItemHolder(Context context) {
        this.mContext = context;
    }

    /**
     * The two LinearLayouts are looked up with findViewById, and every other view through
     * PluginResUtil.findView.
     */
    public View inflateView() {
        View convertView = ResUtil.inflate(mContext, R.layout.netwarn_log_item, null);
        iconView = (QImageView) PluginResUtil.findView(convertView, R.id.o);
        thumbView = (QImageView) PluginResUtil.findView(convertView, R.id.s);
        progressBar = (QProgressBar) PluginResUtil.findView(convertView, R.id.t);
        placeholderView = (QImageView) PluginResUtil.findView(convertView, R.id.u);
        container = (LinearLayout) convertView.findViewById(R.id.q);
        imageContainer = (LinearLayout) convertView.findViewById(R.id.r);
        appNameView = (QTextView) PluginResUtil.findView(convertView, R.id.v);
        statusView = (QTextView) PluginResUtil.findView(convertView, R.id.w);
        packageView = (QTextView) PluginResUtil.findView(convertView, R.id.x);
        timeView = (QTextView) PluginResUtil.findView(convertView, R.id.y);
        return convertView;
    }

    /**
     * stats is captured by the listener, which reads its fields at click time, so changes made
     * later, such as the uid reset below, are seen by later clicks.
     */
    public void bind(LogItem itemHolder) {
        final NetStats stats = itemHolder.item;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastUpdate is used as the record id, both here and in the "id" extra below.
                if (stats.uid == 1) {
                    com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase.getInstance().markAsRead(stats.lastUpdate);
                }
                // Category 0 opens a page with the keys LogPage reads: "id", "time" (the range
                // formatted from startTime and elapsedTime) and, for unread records, "new".
                if (stats.category == 0) {
                    UHAnalytics.changeDataCount("wlyj_5");
                    StatReporter.sendWithType(PiInstance.getPluginContext(502), 383034, 4);
                    PluginIntent upload_i = new PluginIntent(32899074);
                    upload_i.putExtra("id", stats.lastUpdate);
                    upload_i.putExtra("time", NetwarnNotifier.formatTimeRange(mContext, stats.startTime, stats.elapsedTime));
                    // Unread records are started with request code 100, the code on which
                    // NetwarnPage.onActivityResult reloads its list.
                    if (stats.uid == 1) {
                        upload_i.putExtra("new", true);
                        PiCtNetwarn.getInstance().startIntent(upload_i, 100, false);
                    } else {
                        PiCtNetwarn.getInstance().startIntent(upload_i, false);
                    }
                } else if (stats.category == 1) {
                    UHAnalytics.changeDataCount("wlyj_3");
                    StatReporter.sendWithType(PiInstance.getPluginContext(502), 383032, 4);
                    PluginIntent upload_i = new PluginIntent(32899075);
                    // The label is sent as "url" only when it is non-empty, and "wtitle" falls
                    // back to a fixed title when appName is empty.
                    if (!TextUtils.isEmpty(stats.label)) {
                        upload_i.putExtra("url", stats.label);
                    }
                    if (!TextUtils.isEmpty(stats.appName)) {
                        upload_i.putExtra("wtitle", stats.appName);
                    } else {
                        upload_i.putExtra("wtitle", "网络预警病毒播报");
                    }
                    upload_i.putExtra("SendSecondReq", true);
                    // This branch clears uid in memory, so later clicks on this row take the plain
                    // start path without a request code; the category 0 branch leaves uid
                    // unchanged.
                    if (stats.uid == 1) {
                        stats.uid = 0;
                        PiCtNetwarn.getInstance().startIntent(upload_i, 100, false);
                    } else {
                        PiCtNetwarn.getInstance().startIntent(upload_i, false);
                    }
                } else if (stats.category == 2) {
                }
            }
        });

        // The icon is chosen from uid on every bind, so a reused row always matches its current
        // record.
        if (stats.uid == 1) {
            iconView.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.netwarn_icon_new));
        } else {
            iconView.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.netwarn_icon_read));
        }
        // Text styles are set on every bind, whatever the category, and appNameView's style is set
        // by category just below.
        packageView.setTextStyleByName("d_black");
        timeView.setTextStyleByName("f_gray");
        statusView.setTextStyleByName("c_blue");

        // category
        if (stats.category == 2) {
            statusView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            container.setEnabled(false);
        } else {
            statusView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            container.setEnabled(true);
        }
        if (stats.category == 1) {
            imageContainer.setVisibility(View.VISIBLE);
            appNameView.setTextStyleByName("c_white");
        } else {
            imageContainer.setVisibility(View.GONE);
            appNameView.setTextStyleByName("c_blue");
        }
        if (stats.category == 1) {
            // A thumbnail is fetched only when detail is non-empty and contains "http"; until the
            // callback runs, only the progress bar is visible.
            if (!TextUtils.isEmpty(stats.detail) && stats.detail.contains("http")) {
                thumbView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
                // The placeholder drawable is set now while the view is hidden, so it is ready if
                // the load fails.
                placeholderView.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.netwarn_image_placeholder));
                // On a cache hit this callback runs before load returns; otherwise it runs later
                // and updates these same view fields.
                ImageLoader.getInstance(mContext).load(stats.detail, thumbView, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadFailed() {
                        thumbView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.VISIBLE);
                        placeholderView.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.netwarn_image_placeholder));
                        UHAnalytics.changeDataCount("wlyj_7");
                        StatReporter.sendWithType(PiInstance.getPluginContext(502), 383036, 4);
                    }
                    @Override
                    public void onLoaded(Drawable drawable) {
                        // A null drawable falls back to the placeholder just like a failure, yet
                        // the success counter below is still reported.
                        if (drawable != null) {
                            thumbView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            placeholderView.setVisibility(View.GONE);
                            thumbView.setBackgroundDrawable(drawable);
                        } else {
                            thumbView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            placeholderView.setVisibility(View.VISIBLE);
                            placeholderView.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.netwarn_image_placeholder));
                        }
                        UHAnalytics.changeDataCount("wlyj_6");
                        StatReporter.sendWithType(PiInstance.getPluginContext(502), 383035, 4);
                    }
                });
            } else {
                // No usable URL, so the placeholder is shown at once and no load is started.
                thumbView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
                placeholderView.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.netwarn_image_placeholder));
            }
        }

        // time
        String timeStr = DateTimeUtil.formatTime(mContext, stats.endTime);
        if (!TextUtils.isEmpty(timeStr)) {
            timeView.setText(timeStr);
        }

        // application name
        if (!TextUtils.isEmpty(stats.appName)) {
            appNameView.setText(stats.appName);
        }

        // package name
        if (!TextUtils.isEmpty(stats.packageName)) {
            packageView.setText(stats.packageName);
        }
    }
}
