package uilib.frame;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity that shows one page: {@link #createPage()} gives it in onCreate, the page's view tree
 * becomes the content, and the activity lifecycle, new intents, results, keys and the back key
 * are passed on to the page. After the first resume, once the view is laid out, the page gets
 * {@link PageView#onPageStart()}.
 */
public abstract class BaseActivity extends BaseSafeActivity {

    /** Whether the status bar is drawn over the pages (then title bars are padded by its height). */
    public static boolean translucentStatusBar = false;
    public static int statusBarHeight = 0;

    private PageView page;
    private boolean running;
    private boolean pageStarted;

    /** The page this activity shows, or null, and then the activity shows nothing. */
    public abstract PageView createPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        FrameContext.setCurrentActivity(this);
        page = createPage();
        if (page != null) {
            if (page.getActivity() == null) {
                page.attachActivity(this);
            }
            View view = page.getView();
            if (view != null) {
                setContentView(view);
            }
            page.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (page != null) page.onPostCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (page != null) page.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameContext.setCurrentActivity(this);
        if (page != null) {
            page.onResume();
            View view = page.getView();
            if (!pageStarted && view != null) {
                pageStarted = true;
                final PageView shown = page;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) shown.onPageStart();
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        if (page != null) page.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (page != null) page.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        running = false;
        if (page != null) {
            page.onDestroy();
            page.onRecycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (page != null) page.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (page != null && page.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (page != null && page.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Between onCreate and onDestroy: the activity can still start others for a result. */
    public boolean isRunning() {
        return running && !isFinishing();
    }

    /** Resources of the plugin whose page is shown; the host's own by default. */
    public Resources getPiResources() {
        return getResources();
    }

    /** Package name of the plugin whose page is shown. */
    protected String getPiPackageName() {
        return getPackageName();
    }

    public View inflate(Context context, int resId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resId, root, attachToRoot);
    }
}
