/*
 * Links a ListView, a letter index strip and an overlay TextView so that scrolling the list
 * highlights the matching letter and touching a letter scrolls the list. Scroll events post a
 * text-update message to mHandler, which asks the Indexer for the letter at a data position;
 * letter touches ask the Indexer for a position and call setSelection. The overlay is shown on
 * scroll and hidden by a shared HideTask posted 2000 ms later, while the paused flag set by
 * beginLetterTouch stops scroll events from driving the overlay. attach must be called to register
 * the listeners, and every lookup is skipped until setIndexer supplies an indexer.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ContactIndexAdapter;
import app.resources.ListDataSource;

import uilib.components.QLetterSelectListView;
import uilib.components.list.QListAdapter;

public class LetterScrollListener implements View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener,
        QLetterSelectListView.OnTouchingLetterChangedListener {

    /**
     * Set by beginLetterTouch so onScroll leaves the overlay alone while a letter is held; cleared
     * by endLetterTouch, scheduleHide or an ACTION_CANCEL touch.
     */
    protected boolean paused;
    /**
     * Set on ACTION_DOWN; once true, onScroll no longer queues the hide itself and leaves that to
     * ACTION_UP or the idle scroll state.
     */
    protected boolean touchDown;
    /**
     * First visible row from the last handled scroll; onScroll returns early when the same row is
     * reported again.
     */
    protected int lastFirstVisible;
    protected boolean autoSelecting = true;
    protected boolean firstRun = true;
    /**
     * One shared Runnable, so removeCallbacks on this instance cancels any pending hide before a
     * new one is posted.
     */
    protected HideTask hideTask = new HideTask();

    private final Context mContext;
    private QListAdapter listAdapter;
    private final ListView listView;
    private final TextView overlayText;
    private final SNLetterSelectListView letterView;
    private ListDataSource adapterWrapper;
    private ContactIndexAdapter sectionAdapter;
    private Indexer indexer;

    public LetterScrollListener(Context context,
                                ListDataSource adapterWrapper,
                                ListView listView,
                                SNLetterSelectListView letterView,
                                TextView overlay) {
        mContext = context;
        this.listView = listView;
        this.letterView = letterView;
        this.overlayText = overlay;
        // Also pulls sectionAdapter out of the wrapper, which every letter and scroll path checks
        // before doing anything.
        setAdapterWrapper(adapterWrapper);
    }

    /**
     * Registers this object as the list's scroll and touch listener and as the strip's letter
     * listener; no events reach this class before this call.
     */
    public void attach(QListAdapter adapter) {
        listAdapter = adapter;
        listView.setOnScrollListener(this);
        letterView.setOnTouchingLetterChangedListener(this);
        listView.setOnTouchListener(this);
    }

    /**
     * A null wrapper leaves the previous sectionAdapter in place; only a non-null wrapper replaces
     * it.
     */
    public void setAdapterWrapper(ListDataSource adapter) {
        adapterWrapper = adapter;
        if (adapterWrapper != null) {
            sectionAdapter = adapterWrapper.getAdapter();
        }
    }

    /**
     * Expects a data position with header rows already removed, maps it to a letter through the
     * Indexer, highlights it in the strip and mirrors it in the overlay; nothing happens while the
     * indexer is null.
     */
    public void updateSelectedLetter(int index) {
        if (sectionAdapter != null && sectionAdapter instanceof ContactIndexAdapter) {
            if (indexer != null) {
                char l = indexer.getLetterForPosition(index);
                letterView.updateSelectLetter(l);
                String n = "" + l;
                if (overlayText != null) {
                    overlayText.setText(n);
                }
            }
        }
    }

    protected void cancelTouch() {
        if (listView != null) {
            // A synthetic ACTION_CANCEL with zero times and coordinates makes the list drop any
            // gesture in progress.
            MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            listView.onTouchEvent(e);
        }
    }

    protected void scrollToPosition(int position) {
        if (listView != null) {
            autoSelecting = false;
            listView.setSelection(position);
        }
    }

    protected void showOverlay() {
        if (overlayText != null) {
            overlayText.setVisibility(View.VISIBLE);
        }
    }

    protected void hideOverlay() {
        if (overlayText != null) {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first character of l is looked up, so l must be non-empty; the overlay text is
     * updated even when no indexer is set.
     */
    protected void scrollToLetter(String l) {
        if (listView != null) {
            if (sectionAdapter != null) {
                if (overlayText != null) {
                    overlayText.setText(l);
                }
                if (sectionAdapter instanceof ContactIndexAdapter) {
                    ContactIndexAdapter t9adapter = (ContactIndexAdapter) sectionAdapter;
                    if (indexer != null) {
                        // Indexer positions exclude header views, so the header count is added: a
                        // letter at data position 5 with 1 header selects list row 6.
                        int p = indexer.getPositionForLetter(l.charAt(0)) + listView.getHeaderViewsCount();
                        scrollToPosition(p);
                    }
                }
            }
        }
    }

    public void setIndexer(Indexer indexer) {
        this.indexer = indexer;
    }

    /**
     * Runs from HideTask; the delay comes from postDelayed at the call sites, so this hides at
     * once.
     */
    protected void hideOverlayDelayed() {
        hideOverlay();
    }

    @Override
    public void onClick(View view) {

    }

    // ------------------- AbsListView.OnScrollListener -------------------------
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs a non-null adapterWrapper; returns early for a repeated first row or when the
        // wrapper reports scrolling disabled.
        if ((firstVisibleItem == lastFirstVisible && firstVisibleItem >= 0) || !adapterWrapper.isScrollEnabled()) {
            return;
        }
        int listOffset = listView.getHeaderViewsCount();
        // Turns the list row into a data position by removing headers, clamped at 0 while a header
        // is still first visible: row 1 with 2 headers gives p 0.
        int p = firstVisibleItem - listOffset;
        if (p < 0) {
            p = 0;
        }
        if (sectionAdapter != null && sectionAdapter instanceof ContactIndexAdapter) {
            // While a letter is held, the strip drives the list, so the overlay is neither shown
            // nor re-timed here.
            if (!paused) {
                showOverlay();
                autoSelecting = true;
                mHandler.removeCallbacks(hideTask);
                // Any pending hide is cancelled above, and a new 2000 ms hide is queued only if no
                // finger-down has been seen.
                if (!touchDown) {
                    mHandler.postDelayed(hideTask, 2000);
                }
                // The letter update is queued on the handler and runs after this callback returns,
                // with the data position in arg1.
                Message msg = mHandler.obtainMessage(MSG_TEXT_UPDATE, p, 0);
                mHandler.sendMessage(msg);
            }
            lastFirstVisible = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Reaching idle restarts the 2000 ms hide timer and clears paused through
            // scheduleHide.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // delay hiding the overlay
                scheduleHide();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            default:
                break;
        }
    }

    /**
     * Shows the overlay and jumps the list to the touched letter; the hide timer is left to
     * endLetterTouch or later scroll events.
     */
    public void onLetterTouchingChanged(String letter) {
        if (sectionAdapter != null && listView != null) {
            if (sectionAdapter instanceof ContactIndexAdapter) {
                showOverlay();
                scrollToLetter(letter);
            }
        }
    }

    // ---------------------- View.OnTouchListener -------------------------
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the list handle every touch normally; this only watches the event
        // stream.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
            case MotionEvent.ACTION_UP:
                scheduleHide();
                break;
            // A cancel while a letter is held restarts the hide timer and ends the paused state.
            case MotionEvent.ACTION_CANCEL:
                if (paused) {
                    mHandler.removeCallbacks(hideTask);
                    mHandler.postDelayed(hideTask, 2000);
                    paused = false;
                }
                break;
        }
        return false;
    }

    /**
     * Cancels any pending hide and pauses scroll-driven overlay updates until endLetterTouch,
     * scheduleHide or a cancel touch.
     */
    public void beginLetterTouch() {
        if (firstRun) {
            firstRun = false;
        }
        mHandler.removeCallbacks(hideTask);
        paused = true;
    }

    /**
     * Unpauses and restarts the 2000 ms hide timer, so the overlay stays up briefly after the
     * letter is released.
     */
    public void endLetterTouch() {
        paused = false;
        mHandler.removeCallbacks(hideTask);
        mHandler.postDelayed(hideTask, 2000);
    }

    /**
     * The order cancel-then-post keeps at most one pending hide queued on mHandler.
     */
    private void scheduleHide() {
        mHandler.removeCallbacks(hideTask);
        mHandler.postDelayed(hideTask, 2000);
        paused = false;
    }

    private final static int MSG_LETTER_SELECT = 1;
    private final static int MSG_TEXT_UPDATE = 2;
    private final static int MSG_OVERLAY_CANCEL = 3;
    /**
     * Created without an explicit Looper, so messages run on the thread that constructed this
     * listener; arg1 carries either a position or a character code.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LETTER_SELECT: {
                    // arg1 holds a character code here, rebuilt into a one-letter string for
                    // scrollToLetter.
                    char l = (char) msg.arg1;
                    scrollToLetter("" + l);
                    break;
                }
                case MSG_TEXT_UPDATE: {
                    updateSelectedLetter(msg.arg1);
                    break;
                }
                case MSG_OVERLAY_CANCEL: {
                    cancelTouch();
                    hideOverlay();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posted with a 2000 ms delay from several paths; removeCallbacks with the same instance
     * cancels it.
     */
    private final class HideTask implements Runnable {
        @Override
        public void run() {
            hideOverlayDelayed();
        }
    }

    /**
     * Two-way mapping between data positions and index letters; positions exclude header rows, and
     * callers add the header count themselves.
     */
    public interface Indexer {
        char getLetterForPosition(int position);

        int getPositionForLetter(char l);
    }
}
