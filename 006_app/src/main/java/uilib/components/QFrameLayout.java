/*
 * Plain FrameLayout subclass whose two constructors only pass the context and XML attributes on to
 * the framework layout.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout of the UI library. */
public class QFrameLayout extends FrameLayout {

    public QFrameLayout(Context context) {
        super(context);
    }

    public QFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
