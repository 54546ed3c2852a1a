package uilib.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * A page as the host activity sees it: it gives its view tree and follows the lifecycle the host
 * drives. {@link BaseActivity} builds the view with {@link #getView()} before it calls
 * {@link #onCreate(Bundle)}, then forwards start, resume, pause, stop, destroy, new intents,
 * activity results, keys and the back key.
 */
public abstract class PageView extends FrameContext {

    static final int STATE_NEW = 0, STATE_CREATED = 1, STATE_STARTED = 2, STATE_RESUMED = 3,
            STATE_DESTROYED = 4;

    protected Context mContext;
    private Activity activity;
    private View view;
    int state = STATE_NEW;

    public PageView(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /** Builds the page's whole view tree; called once, by {@link #getView()}. */
    protected abstract View createView();

    public final View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /** The activity that shows this page. */
    public Activity getActivity() {
        return activity;
    }

    /** Called by the host before the view is built, when the page was made with another context. */
    void attachActivity(Activity host) {
        activity = host;
    }

    public void onCreate(Bundle savedInstanceState) {
        state = STATE_CREATED;
    }

    /** After onCreate has run, once the activity's own creation is complete. */
    public void onPostCreate() {
    }

    /** Once, when the page is first shown and laid out: the place to start the page's work. */
    public void onPageStart() {
    }

    public void onStart() {
        state = STATE_STARTED;
    }

    public void onResume() {
        state = STATE_RESUMED;
    }

    public void onPause() {
        state = STATE_STARTED;
    }

    public void onStop() {
        state = STATE_CREATED;
    }

    public void onDestroy() {
        state = STATE_DESTROYED;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** @return true when the page consumed the back key; otherwise the activity finishes. */
    public boolean onBackPressed() {
        return false;
    }

    /** @return true when the page consumed the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** @return true when the page consumed the key. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Called after onDestroy to free what the page holds (bitmaps and the like).
     * @return true when the page's resources are released
     */
    public boolean onRecycle() {
        return true;
    }

    @Override
    public boolean isResumed() {
        return state == STATE_RESUMED;
    }

    @Override
    public boolean isFinishing() {
        return state == STATE_DESTROYED || activity == null || activity.isFinishing();
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
