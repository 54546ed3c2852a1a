/*
 * Plain RelativeLayout subclass; both constructors only forward the context and XML attributes to
 * the framework layout.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout of the UI library. */
public class QRelativeLayout extends RelativeLayout {

    public QRelativeLayout(Context context) {
        super(context);
    }

    public QRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
