/*
 * Shows the phone's health score as a header built in code: a large score number, a state line and
 * an optimize button. startCheck registers the view with OptimizeManager and starts a check. Each
 * onResult counts one item and posts a redraw to the main thread, and once the count reaches the
 * manager's item count the check is marked finished. showScoreView reads the current score,
 * updates the state texts only when no check is running, and passes the score and its color class
 * to the registered MainPageObserver.
 */
package com.tencent.qqpimsecure.plugin.main.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.CheckCallback;
import app.resources.MainPageObserver;
import app.resources.OptimizeItem;
import app.resources.OptimizeManager;

/**
 * The health header of the main page: runs the phone check (OptimizeManager), shows the score and
 * the state line, reports the score's colour to the page and starts the optimize mode.
 */
public class PhoneCheckCardView extends LinearLayout implements CheckCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView scoreView;
    private final TextView stateView;
    private final Button optimizeButton;
    private MainPageObserver observer;
    /**
     * True from startCheck until the last item's posted result runs; the button and isChecking
     * read it.
     */
    private volatile boolean checking;
    /**
     * Number of items reported in the current check; startCheck resets it to 0.
     */
    private int results;

    public PhoneCheckCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        scoreView = new TextView(context);
        scoreView.setTextColor(Color.WHITE);
        scoreView.setTextSize(56);
        scoreView.setGravity(Gravity.CENTER);
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        optimizeButton = new Button(context);
        optimizeButton.setText(R.string.one_key_optimize);
        optimizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a check are ignored, so optimization never starts from a
                // half-counted score.
                if (observer != null && !checking) {
                    observer.enterOptimization();
                }
            }
        });
        addView(scoreView);
        addView(stateView);
        addView(optimizeButton);
        showScoreView();
    }

    public void registMainPageObserver(MainPageObserver observer) {
        this.observer = observer;
    }

    public boolean isChecking() {
        return checking;
    }

    /** Runs the check; the score counts down as the items report. */
    public void startCheck(boolean skipSystem) {
        // A second call while a check runs returns at once, so results are not counted twice.
        if (checking) {
            return;
        }
        checking = true;
        results = 0;
        stateView.setText(R.string.phone_check_state_running);
        OptimizeManager manager = OptimizeManager.getInstance();
        manager.registerCheckListener(this);
        manager.startCheck(skipSystem);
    }

    /** One item checked (worker thread). */
    @Override
    public void onResult(OptimizeItem item) {
        // done turns true once the reports reach the item count: with 6 items the 6th report sets
        // it. The size is read at report time, and >= also covers extra reports.
        final boolean done = ++results >= OptimizeManager.getInstance().getItems().size();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    checking = false;
                }
                showScoreView();
            }
        });
    }

    /** 0 blue from 80, 1 yellow above 75, 2 red. */
    static int colorState(int score) {
        // Score 80 gives 0, 78 gives 1, and 75 or less gives 2, so only 76 to 79 fall in the
        // middle band.
        return score >= 80 ? 0 : (score > 75 ? 1 : 2);
    }

    public void showScoreView() {
        int score = OptimizeManager.getInstance().getHealthScore();
        scoreView.setText(String.valueOf(score));
        if (!checking) {
            // A score of exactly 100 shows the perfect state and the continue label; any lower
            // score shows done and the optimize label.
            stateView.setText(score == 100 ? R.string.phone_check_state_perfect : R.string.phone_check_state_done);
            optimizeButton.setText(score == 100 ? R.string.phone_check_state_continue : R.string.one_key_optimize);
        }
        if (observer != null) {
            observer.onHealthStateChanged(score, colorState(score));
        }
    }

    public void onShow(boolean resumed) {
        setVisibility(VISIBLE);
        showScoreView();
    }

    /**
     * A pause leaves the header visible, so the page looks unchanged on return. Only a real hide
     * sets INVISIBLE, which still keeps the header's space in the layout.
     */
    public void onHide(boolean paused) {
        if (!paused) {
            setVisibility(INVISIBLE);
        }
    }

    public void onDestroy() {
        // Unregistering and dropping pending posts keep a late onResult from redrawing or
        // notifying after destruction.
        OptimizeManager.getInstance().unregisterCheckListener(this);
        handler.removeCallbacksAndMessages(null);
        observer = null;
    }

    public void doEnterOptimizationAnimation() {
        // Fades only this header. The end listener is cleared because animate() hands back the
        // same animator each time.
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (observer != null) {
                    observer.onOptimizationEnterAnimEnd(PhoneCheckCardView.this);
                }
            }
        });
    }

    public void doExitOptimizationAnimation() {
        animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (observer != null) {
                    observer.onOptimizationExitAnimEnd(PhoneCheckCardView.this);
                }
            }
        });
    }
}
