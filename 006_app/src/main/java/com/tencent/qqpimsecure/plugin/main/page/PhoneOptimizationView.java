/*
 * Provides a full-screen overlay that fades in, starts OptimizeManager's fixes once, and follows
 * them as a registered CheckListener. Each added or changed item shows its name, and each removed
 * item refreshes the score and background colour. After the last item the done button is enabled.
 * All view updates are posted to a main-looper handler, so callbacks may arrive on any thread.
 * Both fades report to MainPage when they end, and the done button asks MainPage to leave.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.AppResources;
import app.resources.CheckListener;
import app.resources.OptimizeItem;
import app.resources.OptimizeManager;

/**
 * The optimize-mode overlay of the main page: runs OptimizeManager's fixes item by item, shows
 * each item and the rising score, and leads back to the page when done.
 */
public class PhoneOptimizationView extends LinearLayout implements CheckListener {
    /**
     * Bound to the main looper, so posted runnables touch the views on the UI thread whatever
     * thread OptimizeManager calls from. onDestroy clears its queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MainPage mainPage;
    private final TextView scoreView;
    private final TextView itemView;
    private final Button doneButton;
    private boolean started;

    public PhoneOptimizationView(Activity activity, MainPage page) {
        super(activity);
        mainPage = page;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        scoreView = new TextView(activity);
        scoreView.setTextSize(56);
        scoreView.setTextColor(Color.WHITE);
        scoreView.setGravity(Gravity.CENTER);
        itemView = new TextView(activity);
        itemView.setTextColor(Color.WHITE);
        itemView.setGravity(Gravity.CENTER);
        doneButton = new Button(activity);
        doneButton.setText(R.string.phone_check_state_done);
        // Disabled until onRemoved sees the last item, so this button cannot leave the overlay
        // while fixes are still running.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPage.exitOptimization();
            }
        });
        addView(scoreView);
        addView(itemView);
        addView(doneButton);
        setAlpha(0f);
    }

    public void resetScore(int score) {
        scoreView.setText(String.valueOf(score));
    }

    /** Same colours as the header: blue from 80, yellow above 75, red below. */
    public void resetHeaderColor(int score) {
        AppResources res = AppResources.getInstance();
        // The bounds meet at 80 and 75: 80 and up is blue, 76 to 79 is yellow, and 75 and below is
        // red. For example, 78 gives yellow.
        setBackgroundColor(res.getColor(score >= 80 ? R.color.color_check_blue
                : (score > 75 ? R.color.color_check_yellow : R.color.color_check_red)));
    }

    /** Shown after the enter animation (resumed false): the fixes start once. */
    public void onShow(boolean resumed) {
        setVisibility(VISIBLE);
        // The started flag keeps a second show, such as on resume, from calling startOptimize
        // again. onRemoved clears it after the last item, so a later show starts a new run.
        if (!started) {
            started = true;
            OptimizeManager manager = OptimizeManager.getInstance();
            manager.registerOptimizeListener(this);
            manager.startOptimize();
        }
    }

    public void onHide(boolean paused) {
        // A pause keeps the overlay visible so it is still there on resume. Only a hide with
        // paused false makes it invisible.
        if (!paused) {
            setVisibility(INVISIBLE);
        }
    }

    public void onDestroy() {
        OptimizeManager.getInstance().unregisterOptimizeListener(this);
        // Passing null removes every pending runnable and message, so no queued update reaches the
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdded(final OptimizeItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                itemView.setText(item.getName());
            }
        });
    }

    @Override
    public void onChanged(OptimizeItem item) {
        onAdded(item);
    }

    /** After the last item the score is final and the page can be left. */
    @Override
    public void onRemoved(OptimizeItem item) {
        // The last-item test runs on the calling thread, against the list as it is at that moment.
        // With three items, index 2 counts as last. An item missing from a non-empty list gives -1
        // and does not count. With an empty list, -1 equals size - 1, so the item counts as last.
        final boolean last = OptimizeManager.getInstance().getItems().indexOf(item)
                == OptimizeManager.getInstance().getItems().size() - 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int score = OptimizeManager.getInstance().getHealthScore();
                resetScore(score);
                resetHeaderColor(score);
                if (last) {
                    itemView.setText(R.string.phone_check_state_perfect);
                    doneButton.setEnabled(true);
                    started = false;
                }
            }
        });
    }

    public void doEnterOptimizationAnimation() {
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // animate() returns the same ViewPropertyAnimator each time. The listener is
                // cleared here, or it would fire again at the end of the next animation on this
                // view.
                animate().setListener(null);
                mainPage.onOptimizationEnterAnimEnd(PhoneOptimizationView.this);
            }
        });
    }

    public void doExitOptimizationAnimation() {
        // Unregistered before the fade starts, so no further item callbacks reach this view while
        // it disappears.
        OptimizeManager.getInstance().unregisterOptimizeListener(this);
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                mainPage.onOptimizationExitAnimEnd(PhoneOptimizationView.this);
            }
        });
    }
}
