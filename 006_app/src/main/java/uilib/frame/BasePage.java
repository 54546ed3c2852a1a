package uilib.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import uilib.templates.BlankTemplate;
import uilib.templates.TitleTemplate;

/**
 * A page: its content (a layout inflated from the id given to the constructor, or the view
 * {@link #createContentView()} builds) inside the template {@link #createTemplate()} gives, which
 * is usually a title bar with a back button and the page title.
 */
public class BasePage extends PageView implements LayoutInflater.Factory {

    protected BaseTemplate mTemplate;
    private final int layoutId;
    /** The page's own content, built by {@link #createContentView()}. */
    protected View mRootView;
    private Handler handler;

    public BasePage(Context context) {
        this(context, 0);
    }

    public BasePage(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    /** The frame around the content. By default the content stands alone. */
    public BaseTemplate createTemplate() {
        return new BlankTemplate(mContext);
    }

    /** By default inflates the layout given to the constructor, with this page as view factory. */
    protected View createContentView() {
        if (layoutId == 0) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext).cloneInContext(mContext);
        if (inflater.getFactory() == null) {
            inflater.setFactory(this);
        }
        return inflater.inflate(layoutId, null);
    }

    /** Lets a page build views of the layout itself; null leaves it to the inflater. */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    protected View createView() {
        BaseTemplate template = createTemplate();
        mTemplate = template != null ? template : new BlankTemplate(mContext);
        mRootView = createContentView();
        mTemplate.setContentView(mRootView);
        if (getActivity() != null) {
            mTemplate.onAttachActivity(getActivity());
        }
        return mTemplate.getContentView();
    }

    /** The page's own content, without the template around it. */
    public View getContentView() {
        getView();
        return mRootView;
    }

    public BaseTemplate getTemplate() {
        getView();
        return mTemplate;
    }

    /** Handler on the UI thread whose messages go to {@link #handleMessage(Message)}. */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    dispatchPageMessage(msg);
                }
            };
        }
        return handler;
    }

    void dispatchPageMessage(Message msg) {
        handleMessage(msg);
        if (msg.what == -1) {
            // -1: the page's model data are loaded off the UI thread and handed to onModelDataLoaded
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Object data = loadModelData();
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onModelDataLoaded(data);
                        }
                    });
                }
            }, "page-model-data").start();
        }
    }

    /** The page's model data, loaded off the UI thread after message -1. */
    public Object loadModelData() {
        return null;
    }

    /** Takes the data loadModelData gave, on the UI thread. */
    public void onModelDataLoaded(Object data) {
    }

    /** Messages sent to {@link #getHandler()}. */
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** Shows the title in the page's title bar, when its template has one. */
    public void showTitle(String title) {
        if (getTemplate() instanceof TitleTemplate) {
            ((TitleTemplate) mTemplate).setTitle(title);
        }
    }
}
