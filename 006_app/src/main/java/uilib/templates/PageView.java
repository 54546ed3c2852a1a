package uilib.templates;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Root view of a page template: the title bar and the content are laid out in it.
 */
public class PageView extends RelativeLayout {

    public PageView(Context context) {
        super(context);
    }

    /** Told after the template's views are drawn. */
    public interface DrawCallBackListener {
        void onDraw(android.graphics.Canvas canvas);
    }

    private DrawCallBackListener drawCallBackListener;

    public void setDrawCallBackListener(DrawCallBackListener listener) {
        drawCallBackListener = listener;
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawCallBackListener != null) {
            drawCallBackListener.onDraw(canvas);
        }
    }
}
