/*
 * Keeps a floating letter overlay and a letter strip in step with a contact ListView. Scrolling
 * posts a message to mHandler, which maps the first visible data row to a letter through the
 * LetterIndexer, highlights it in the strip and shows it in the overlay. Touching the strip runs
 * the other way and jumps the list to that letter's row. The overlay hides through HideTask after
 * 2000 ms, and scroll idle, touch up and the end of a strip touch restart that delay. The
 * letterTouching and touchDown flags stop scroll updates and hide timers from fighting a touch in
 * progress.
 */
package com.belvatro.security.plugin.ctredphone.fg.components;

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
import uilib.components.list.BaseListAdapter;

/**
 * QLetterSelectListView显示控制类
 */
public class LetterOverlayController implements View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener,
        QLetterSelectListView.OnTouchingLetterChangedListener
{
    /**
     * Maps between data positions, which exclude list header rows, and index letters; callers add
     * or remove the header count themselves.
     */
    public interface LetterIndexer
    {
        int getPosition(char letter);

        char getLetter(int position);
    }
    private final Context mContext;
    private final ListView listView;
    private final HJLetterSelectListView letterSelectView;
    private final TextView overlayText;
    private BaseListAdapter listAdapter; // 设置当前ListAdapter
    private ListDataSource dataProvider;
    /**
     * Taken from the data provider; while it is null the scroll, strip and selection handlers
     * return without effect.
     */
    private ContactIndexAdapter adapter;
    private LetterIndexer letterIndexer;

    /**
     * Only this call registers the controller as the list's scroll and touch listener and the
     * strip's letter listener, so nothing reacts until it has been called.
     */
    public void setListAdapter(BaseListAdapter listAdapter)
    {
        this.listAdapter = listAdapter;
        listView.setOnScrollListener(this);
        letterSelectView.setOnTouchingLetterChangedListener(this);
        listView.setOnTouchListener(this);
    }

    /**
     * A null provider leaves any earlier adapter in place.
     */
    public void setDataProvider(ListDataSource dataProvider)
    {
        this.dataProvider = dataProvider;
        if (this.dataProvider != null)
        {
            adapter = this.dataProvider.getAdapter();
        }
    }

    /**
     * Expects a data position already stripped of header rows, as onScroll passes it.
     */
    public void updateLetterForPosition(int position)
    {
        if (adapter == null || !(adapter instanceof ContactIndexAdapter))
            return;
        if (letterIndexer != null)
        {
            String key = "" + letterIndexer.getLetter(position);
            // The overlay shows the character the strip returns, not the indexer's letter
            // directly.
            key = "" + letterSelectView.updateSelectLetter(key.charAt(0));
            if (overlayText != null)
            {
                overlayText.setText(key);
            }
        }
    }

    protected boolean overlayVisible = true;
    protected boolean firstLetterTouch = true;

    /**
     * Built without a Looper argument, so it runs messages on the thread that created the
     * controller. Code 1 carries a letter char in arg1 and jumps to it, code 2 carries a data
     * position and updates the letter, and code 3 cancels the list touch and hides the overlay.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                {
                    char section = (char) msg.arg1;
                    selectLetter("" + section);
                    break;
                }
                case 2:
                {
                    int sectionNumber = msg.arg1;
                    updateLetterForPosition(sectionNumber);
                    break;
                }
                case 3:
                {
                    cancelListTouch();
                    hideOverlay();
                    break;
                }
            }
        }
    };

    protected boolean touchDown;

    protected void cancelListTouch()
    {
        if (listView != null)
        {
            // A synthetic ACTION_CANCEL at time 0 and point (0, 0) ends any gesture the list is
            // still tracking.
            listView.onTouchEvent(MotionEvent.obtain(0, 0,
                    MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    }

    protected void setListSelection(final int position)
    {
        if (listView != null)
        {
            // Cleared before the jump; onScroll sets it back to true when it shows the overlay
            // again.
            overlayVisible = false;
            listView.setSelection(position);
        }
    }

    protected void showOverlay()
    {
        if (overlayText != null)
        {
            overlayText.setVisibility(View.VISIBLE);
        }
    }

    protected void hideOverlay()
    {
        if (overlayText != null)
        {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Posted with a delay on mHandler and removed before each repost, so at most one hide is
     * pending.
     */
    private final class HideTask implements Runnable
    {
        public void run()
        {
            onHideTimeout();
        }
    }

    protected HideTask hideTask = new HideTask();

    protected void selectLetter(String title)
    {
        if (listView == null || adapter == null)
        {
            return;
        }

        if (overlayText != null)
        {
            overlayText.setText(title);
        }

        if (this.adapter instanceof ContactIndexAdapter)
        {
            ContactIndexAdapter indexAdapter = this.adapter;
            if (letterIndexer != null)
            {
                // Example: with getPosition('B') = 5 and one header row, the list selects row 6.
                setListSelection(letterIndexer.getPosition(title.charAt(0))
                        + listView.getHeaderViewsCount());
            }
        }
    }

    public LetterOverlayController(Context context,
            com.belvatro.security.plugin.ctredphone.fg.contacts.ContactLetterIndex.Indexer indexer,
            ListView listView, HJLetterSelectListView letterSelectView,
            TextView overlayText)

    {
        mContext = context;
        this.listView = listView;
        this.letterSelectView = letterSelectView;
        this.overlayText = overlayText;
        setLetterIndexer(indexer);
    }

    public void setLetterIndexer(LetterIndexer indexer)
    {
        letterIndexer = indexer;
    }

    protected void onHideTimeout()
    {
        hideOverlay();
    }

    @Override
    public void onClick(View v)
    {
    }

    protected int lastFirstVisible;
    protected boolean letterTouching;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // Stops repeated work while the same item stays at the top.
        if (firstVisibleItem == lastFirstVisible && firstVisibleItem >= 0)
            return;
        if (!dataProvider.isScrollEnabled())
            return;

        // Example: first visible item 1 with two headers gives -1, which is clamped to data
        // position 0.
        int position = firstVisibleItem - listView.getHeaderViewsCount();
        if (position < 0)
        {
            position = 0;
        }

        if (adapter != null && (adapter instanceof ContactIndexAdapter))
        {
            // During a strip touch the jump itself scrolls the list, and skipping here keeps the
            // letter the user chose.
            if (!letterTouching)
            {
                showOverlay();
                overlayVisible = true;
                mHandler.removeCallbacks(hideTask);
                // No hide is scheduled while a finger is down on the list; ACTION_UP schedules it.
                if (!touchDown)
                {
                    mHandler.postDelayed(hideTask, 2000);
                }

                // onScroll使用异步显示
                Message msg = mHandler.obtainMessage(2, // arg1
                        position, 0);
                mHandler.sendMessage(msg);
            }
            // Updated only when an adapter is present, so without one every scroll event passes
            // the first check again.
            lastFirstVisible = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When the list stops moving, the overlay hides 2000 ms later and the strip-touch
                // flag is cleared.
                restartHideTimer();
                break;
        }

    }

    public void onLetterTouchingChanged(String key)
    {

        if (adapter == null || listView == null
                || !(adapter instanceof ContactIndexAdapter))
            return;

        // The overlay is shown before the jump, because selectLetter only sets its text.
        showOverlay();

        selectLetter(key);
    }

    public void beginLetterTouch()
    {
        if (firstLetterTouch)
        {
            firstLetterTouch = false;
        }

        // Removing the pending hide keeps the overlay up for as long as the strip is held.
        mHandler.removeCallbacks(hideTask);

        letterTouching = true;
    }

    public void endLetterTouch()
    {
        letterTouching = false;
        mHandler.removeCallbacks(hideTask);
        // Restarts the 2000 ms delay from the moment the finger leaves the strip.
        mHandler.postDelayed(hideTask, 2000);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
            case MotionEvent.ACTION_UP:
                restartHideTimer();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled list touch during a strip touch ends that strip touch and
                // reschedules the hide.
                if (letterTouching)
                {
                    mHandler.removeCallbacks(hideTask);
                    mHandler.postDelayed(hideTask, 2000);
                    letterTouching = false;
                }
        }
        // Returning false leaves the ListView to handle the event itself.
        return false;
    }

    /**
     * Shared by scroll idle and touch up; any earlier hide is removed so only one is pending.
     */
    private void restartHideTimer()
    {
        mHandler.removeCallbacks(hideTask);
        mHandler.postDelayed(hideTask, 2000);
        letterTouching = false;
    }
}
