package com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import java.util.List;

import app.resources.PluginSingleton;

/**
 * Panel in the middle of the expanded overlay: the memory in use as a water level, the card's
 * message and a speed-up button that stops the background processes and shows the level drop.
 */
public class ExpandedView extends LinearLayout {
    /** The panel has no search mode in this version; the overlay closes on outside touches. */
    public boolean mIsInSearch = false;

    private final ActivityManager activityManager;
    private final CircleWaterView waterView;
    private final TextView ramText;
    private final TextView messageText;
    private int ramPercentBefore;
    private int optimizedRamPercent;

    public ExpandedView(Context context, WindowManager windowManager) {
        super(context);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad);
        setBackgroundDrawable(bg);

        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        waterView = new CircleWaterView(context);
        addView(waterView, new LinearLayout.LayoutParams(size, size));
        ramText = new TextView(context);
        ramText.setTextColor(Color.DKGRAY);
        ramText.setGravity(Gravity.CENTER);
        try {
            ramText.setTypeface(TypefaceCache.getRobotoRegular(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        addView(ramText);
        messageText = new TextView(context);
        messageText.setTextColor(Color.GRAY);
        messageText.setGravity(Gravity.CENTER);
        messageText.setVisibility(View.GONE);
        addView(messageText);
        Button speedUp = new Button(context);
        speedUp.setText(PluginSingleton.getInstance().getString(R.string.da_expanded_speed_up));
        speedUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedUp();
            }
        });
        addView(speedUp);
    }

    /** Shows the current memory level and the card's message (if any), and starts the waves. */
    public void show(AssistantItem item) {
        ramPercentBefore = readRamPercent();
        optimizedRamPercent = 0;
        updateLevel(ramPercentBefore);
        String message = item != null ? item.getMessage() : null;
        if (message != null && message.length() > 0) {
            messageText.setText(message.replace("\\n", "\n"));
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
        waterView.startWave();
    }

    /** Stops every background process this app may stop, then shows the new level. */
    void speedUp() {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        String self = getContext().getPackageName();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pkgList == null || p.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    continue;
                }
                for (String pkg : p.pkgList) {
                    if (!self.equals(pkg)) {
                        activityManager.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        int after = readRamPercent();
        optimizedRamPercent = Math.max(0, ramPercentBefore - after);
        updateLevel(after);
    }

    private void updateLevel(int percent) {
        waterView.setLevel(percent, true);
        ramText.setText(String.format(PluginSingleton.getInstance().getString(R.string.da_expanded_ram_used), percent));
    }

    /** Percentage of the device memory in use, 0..100. */
    private int readRamPercent() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) (100 * (info.totalMem - info.availMem) / info.totalMem);
    }

    /** Points of memory freed by the last speed-up, reported with todo 7942146/7942148. */
    public int getOptimizedRamPercent() {
        return optimizedRamPercent;
    }

    public void unShow() {
        waterView.stopWave();
    }

    public void destroy() {
        waterView.cancleWaving();
    }
}
