/*
 * A nine-dot pattern pad framed by a header slot and a footer slot. The inner Pad turns touches
 * into cells through hit and add and stores them in the shared pattern list. It draws dots and
 * joining lines from that list and the display mode. The outer view sets style, mode and input
 * state, reads the drawn path as cell numbers, shows a stored path and fades the pad. The listener
 * hears a start on touch down, a detected or cleared pattern on release, and a clear on cancel or
 * clearPattern.
 */
package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A 3x3 pattern pad between a header and a footer. The finger joins cells; on release the cells
 * go to the PatternListener. Cells are numbered row * 3 + column (0..8).
 */
public class LockPatternView extends LinearLayout {
    /**
     * Length of the fade in startAnim, and also the delay before its end is reported.
     */
    static final long UNLOCK_ANIM_MS = 400;

    public enum DisplayMode {
        Correct, Wrong
    }

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * For example, row 2, column 1 gives 7.
         */
        int index() {
            return row * 3 + column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternDetected(List<Cell> pattern);
    }

    private final FrameLayout headerFrame;
    private final FrameLayout footerFrame;
    private final Pad pad;
    /**
     * Cells in drawing order; touch input never adds a cell twice, while showPattern keeps its
     * path's order as given.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private int style;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerFrame = new FrameLayout(context);
        footerFrame = new FrameLayout(context);
        pad = new Pad(context);
        addView(headerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The pad gets height 0 and weight 1, so it fills whatever space the header and footer
        // leave.
        addView(pad, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 0: light dots on the dark page; 1: the WeChat look, dark dots on white. */
    public void setStyle(int style) {
        this.style = style;
        pad.invalidate();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View header) {
        headerFrame.removeAllViews();
        headerFrame.addView(header);
    }

    public void setFooterView(View footer) {
        footerFrame.removeAllViews();
        footerFrame.addView(footer);
    }

    public void clearPattern() {
        pattern.clear();
        // Wrong mode is dropped, so the next drawing shows in the normal colour.
        displayMode = DisplayMode.Correct;
        pad.invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        pad.invalidate();
    }

    /** A copy of the cell numbers drawn, in order. */
    public LinkedList<Integer> getCurrentPath() {
        LinkedList<Integer> path = new LinkedList<Integer>();
        for (Cell c : pattern) {
            path.add(c.index());
        }
        return path;
    }

    /** Whether the pattern drawn now is the given path. */
    public boolean validInput(List<Integer> path) {
        // Order counts: [0,1,2] does not match [2,1,0], and a null path never matches.
        return path != null && getCurrentPath().equals(path);
    }

    /** Draws the given path without input (used to show a stored pattern). */
    public void showPattern(List<Integer> path) {
        pattern.clear();
        if (path != null) {
            for (Integer i : path) {
                // Null or out-of-range entries are skipped, e.g. [0,9,4] shows as 0 then 4.
                if (i != null && i >= 0 && i < 9) {
                    pattern.add(new Cell(i / 3, i % 3));
                }
            }
        }
        displayMode = DisplayMode.Correct;
        // Touch stays off after this until enableInput is called.
        disableInput();
        pad.invalidate();
    }

    /** Fades the pad out; the listener hears the start now and the end after the fade. */
    public void startAnim(final Animation.AnimationListener animListener) {
        final AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(UNLOCK_ANIM_MS);
        animListener.onAnimationStart(fade);
        pad.startAnimation(fade);
        // The end is posted on this view after the same delay; no AnimationListener is set on the
        // fade itself.
        postDelayed(new Runnable() {
            public void run() {
                animListener.onAnimationEnd(fade);
            }
        }, UNLOCK_ANIM_MS);
    }

    /** Drops the listener and the drawing when the page goes. */
    public void recycle() {
        listener = null;
        pattern.clear();
        pad.clearAnimation();
    }

    private class Pad extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pad(Context context) {
            super(context);
            paint.setStrokeWidth(8f);
        }

        private float cellW() {
            return getWidth() / 3f;
        }

        private float cellH() {
            return getHeight() / 3f;
        }

        /** The cell under (x, y) if the point is within the inner part of it. */
        private Cell hit(float x, float y) {
            // Before layout the size is 0, so the cell sizes would be 0; nothing is hit.
            if (getWidth() == 0 || getHeight() == 0) {
                return null;
            }
            int col = (int) (x / cellW());
            int row = (int) (y / cellH());
            if (col < 0 || col > 2 || row < 0 || row > 2) {
                return null;
            }
            // For example, a 300x300 pad has 100-pixel cells. A touch at (160, 140) falls in
            // column 1, row 1, 10 pixels off each axis from that cell's centre at (150, 150). This
            // is well within the radius of 35, so cell 4 is hit. Only a circle of 35% of the
            // smaller cell side counts, so a move along a cell's edge does not pick that cell.
            float dx = x - (col + 0.5f) * cellW();
            float dy = y - (row + 0.5f) * cellH();
            float r = Math.min(cellW(), cellH()) * 0.35f;
            return dx * dx + dy * dy <= r * r ? new Cell(row, col) : null;
        }

        private boolean taken(Cell c) {
            for (Cell p : pattern) {
                if (p.index() == c.index()) {
                    return true;
                }
            }
            return false;
        }

        private void add(Cell c) {
            // Null (no hit) and repeated cells are ignored, so crossing a chosen cell again adds
            // nothing.
            if (c == null || taken(c)) {
                return;
            }
            // A cell passed over between two chosen ones joins the pattern too.
            if (!pattern.isEmpty()) {
                Cell last = pattern.get(pattern.size() - 1);
                // Both sums are even only when the two cells lie two steps apart on a row, column
                // or diagonal. Going from 0 (0,0) to 8 (2,2), the midpoint 4 (1,1) is added first.
                // Going from 0 to 5 (1,2), the row sum is odd and nothing is added.
                if ((last.row + c.row) % 2 == 0 && (last.column + c.column) % 2 == 0) {
                    Cell mid = new Cell((last.row + c.row) / 2, (last.column + c.column) / 2);
                    if (!taken(mid)) {
                        pattern.add(mid);
                    }
                }
            }
            pattern.add(c);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false on the down event means the view gets no more events of that
            // gesture.
            if (!inputEnabled || !isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch starts a fresh pattern and drops the Wrong mode.
                    pattern.clear();
                    displayMode = DisplayMode.Correct;
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                    add(hit(event.getX(), event.getY()));
                    return true;
                case MotionEvent.ACTION_MOVE:
                    add(hit(event.getX(), event.getY()));
                    return true;
                case MotionEvent.ACTION_UP:
                    add(hit(event.getX(), event.getY()));
                    if (pattern.isEmpty()) {
                        if (listener != null) {
                            listener.onPatternCleared();
                        }
                    } else if (listener != null) {
                        // The listener gets a copy, so later touches don't change the list it
                        // holds.
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears the drawing and reports onPatternCleared through clearPattern.
                    clearPattern();
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Style 1 gives dark grey dots; any other style gives white ones.
            int dot = style == 1 ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE;
            // Chosen dots and lines are red in Wrong mode and blue otherwise.
            int line = displayMode == DisplayMode.Wrong ? Color.rgb(0xf2, 0x4a, 0x4a) : Color.rgb(0x2b, 0x9b, 0xf6);
            float r = Math.min(cellW(), cellH()) * 0.12f;
            for (int i = 0; i < 9; i++) {
                Cell c = new Cell(i / 3, i % 3);
                paint.setColor(taken(c) ? line : dot);
                canvas.drawCircle((c.column + 0.5f) * cellW(), (c.row + 0.5f) * cellH(), r, paint);
            }
            paint.setColor(line);
            // Lines join consecutive cells, so a single cell shows as one coloured dot with no
            // line.
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1);
                Cell b = pattern.get(i);
                canvas.drawLine((a.column + 0.5f) * cellW(), (a.row + 0.5f) * cellH(),
                        (b.column + 0.5f) * cellW(), (b.row + 0.5f) * cellH(), paint);
            }
        }
    }
}
