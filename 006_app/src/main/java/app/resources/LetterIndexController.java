package app.resources;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import uilib.components.QLetterSelectListView;

/**
 * Controller that links a list view of sorted contact entries with a letter
 * sidebar and a letter overlay.
 *
 */
public class LetterIndexController implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        QLetterSelectListView.a {
    public static final int MSG_SHOW_LETTER = 1;
    public static final int MSG_SCROLL = 2;
    public static final int MSG_CANCEL_TOUCH = 3;
    // Delay to hide the letter overlay, 2 seconds.
    protected static final int DELAY_MILLIS = 2000;
    /**
     * Created without a Looper, so messages and delayed hides run on the thread that constructs
     * the controller.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LETTER:
                    // arg1 carries the character code.
                    char letter = (char) msg.arg1;
                    showLetter("" + letter);
                    break;
                case MSG_SCROLL:
                    updateLetterForPosition(msg.arg1);
                    break;
                case MSG_CANCEL_TOUCH:
                    cancelTouch();
                    hideOverlay();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set on a list touch-down. While it is true, scrolling posts no hide.
     */
    protected boolean isTouching;
    /**
     * True while the letter bar is pressed. Scrolling then leaves the overlay and letter alone.
     */
    protected boolean touchHeld;
    protected boolean scrolling;
    /**
     * Starts at 0, so a first scroll event at item 0 is ignored.
     */
    protected int lastFirstVisible;
    protected boolean selectionPending = true;
    protected boolean letterEnabled = true;
    /**
     * A single instance, so removeCallbacks cancels the pending hide.
     */
    protected ScrollHideTask hideTask = new ScrollHideTask();
    private final Context mContext;
    private final ListView listView;
    private final QLetterSelectListView letterSelectView;
    private final TextView overlayText;
    private ListDataSource dataSource;
    private ContactIndexAdapter adapter;
    private uilib.components.list.c itemListener;

    /**
     * Constructs a List Index Controller with all required facilities:
     *
     */
    public LetterIndexController(Context context,
                               ListDataSource dataSource, ListView listView,
                               QLetterSelectListView letterSelectView, TextView overlayView) {
        mContext = context;
        this.listView = listView;
        this.letterSelectView = letterSelectView;
        overlayText = overlayView;
        setDataSource(dataSource);
    }

    /**
     * @param itemListener
     *            the itemListener to set
     */
    public void setItemListener(uilib.components.list.c itemListener) {
        this.itemListener = itemListener;
        // Listeners are registered only here, so scroll, touch and letter callbacks stay inactive
        // until this is called.
        listView.setOnScrollListener(this);
        letterSelectView.setOnTouchingLetterChangedListener(this);
        listView.setOnTouchListener(this);
    }

    /**
     * Assigns the data source and takes its adapter.
     *
     * @param dataSource
     *            the data source to set
     */
    public void setDataSource(ListDataSource dataSource) {
        this.dataSource = dataSource;
        // A null data source keeps the previous adapter.
        if (this.dataSource != null) {
            adapter = this.dataSource.getAdapter();
        }
    }

    public void refreshAdapter() {
        // Does nothing until an adapter has been taken once.
        if (adapter != null) {
            adapter = dataSource.getAdapter();
            showLetterBar();
        }
    }

    /***
     * Called on start.
     */
    public void start() {

    }

    /**
     * Called on resume.
     */
    public void resume() {
        letterEnabled = true;
    }

    /**
     * Called on pause.
     */
    public void pause() {
        hideOverlay();
    }

    /***
     * Called on stop.
     */
    public void stop() {
    }

    private void showLetterBar() {
        letterSelectView.setVisibility(View.VISIBLE);
    }

    /**
     * Update letter-side bar's selection according to list item's position.
     */
    public void updateLetterForPosition(int pos) {
        if (adapter != null && adapter instanceof ContactIndexAdapter) {
            // charAt gives '#', an uppercase letter or '\0'. The overlay shows whatever the bar
            // returns.
            char ch = ((ContactIndexAdapter) adapter).charAt(pos);
            String s = "" + letterSelectView.updateSelectLetter(ch);
            if (overlayText != null) {
                overlayText.setText(s);
            }
        }
    }

    /**
     * Dispatches an {@code CANCEL} motion event to the list view.
     */
    protected void cancelTouch() {
        if (listView != null) {
            // A synthetic cancel with zero times and coordinates, which ends the list's own touch
            // handling.
            listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    }

    /*
     * Moves the list selection to the given position.
     */
    protected void setSelectionPos(int c) {
        if (listView != null) {
            // Cleared here and set again by the next handled scroll.
            selectionPending = false;
            listView.setSelection(c);
        }
    }

    /**
     * Sets the overlay visible if not so.
     */
    protected void showOverlay() {
        if (overlayText != null) {
            overlayText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the overlay invisible if not so.
     */
    protected void hideOverlay() {
        if (overlayText != null) {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the specified letter on the overlay.
     */
    protected void showLetter(String letter) {
        if (listView == null || adapter == null) {
            return;
        }
        if (overlayText != null) {
            overlayText.setText(letter);
        }
        if (adapter instanceof ContactIndexAdapter) {
            // indexOfChar counts adapter positions, so the header view count is added to get the
            // list position.
            setSelectionPos(((ContactIndexAdapter) adapter).indexOfChar(letter.charAt(0)) + listView.getHeaderViewsCount());
        }
    }

    /**
     * Hides the overlay; run by the delayed hide task.
     */
    protected void hideOverlayDelayed() {
        hideOverlay();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
     * , int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Only when the first visible is updated.
        if (firstVisibleItem == lastFirstVisible && firstVisibleItem >= 0) {
            return;
        } else if (!dataSource.isScrollEnabled()) {
            // Turned off by the data source.
            return;
        }
        // Header views are not adapter items, so positions inside the header clamp to 0.
        int pos = firstVisibleItem - listView.getHeaderViewsCount();
        if (pos < 0) {
            pos = 0;
        }
        if (adapter == null || !(adapter instanceof ContactIndexAdapter)) {
            return;
        }

        // Skip while the letter bar is being touched.
        if (!touchHeld) {
            showOverlay();
            selectionPending = true;
            // Delay hiding the overlay by 2 seconds.
            mHandler.removeCallbacks(hideTask);
            if (!isTouching) {
                mHandler.postDelayed(hideTask, DELAY_MILLIS);
            }
            // The letter update runs through the handler after this callback returns.
            Message msg = mHandler.obtainMessage(MSG_SCROLL, pos, 0);
            mHandler.sendMessage(msg);
        }
        // Only reached past the early returns, which keep the old value.
        lastFirstVisible = firstVisibleItem;
    }

    /*
     * (non-Javadoc)
     * @seeandroid.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.
     * AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scheduleHide();
                break;

            default:
                break;
        }
    }

    @Override
    public void nG(String position) {
        if (adapter == null || listView == null
                || !(adapter instanceof ContactIndexAdapter)) {
            return;
        }
        showOverlay();
        showLetter(position);
    }

    @Override
    public void Wh() {
        if (letterEnabled) {
            // Cleared here and set again only by resume().
            letterEnabled = false;
        }
        // The letter bar is pressed, so any pending hide is cancelled to hold the overlay.
        mHandler.removeCallbacks(hideTask);
        touchHeld = true;
    }

    @Override
    public void Wi() {
        // Re-enable hide on touch.
        touchHeld = false;
        scheduleHide();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
                scheduleHide();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel during a bar press restarts the hide delay.
                if (touchHeld) {
                    mHandler.removeCallbacks(hideTask);
                    mHandler.postDelayed(hideTask, DELAY_MILLIS);
                    touchHeld = false;
                }
                break;

            default:
                break;
        }
        // Returns false so the list still handles every event.
        return false;
    }

    /**
     * Reschedules hiding the overlay, replacing a pending hide.
     */
    private void scheduleHide() {
        // Removing first keeps at most one hide pending.
        mHandler.removeCallbacks(hideTask);
        mHandler.postDelayed(hideTask, DELAY_MILLIS);
        touchHeld = false;
    }

    public void setfoucusLetterMode(boolean t) {
        letterSelectView.setfoucusLetterMode(t);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    }

    private final class ScrollHideTask implements Runnable {
        @Override
        public void run() {
            hideOverlayDelayed();
        }
    }
}
