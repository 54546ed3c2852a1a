/*
 * Plain LinearLayout subclass; its two constructors only forward the context and XML attributes to
 * the framework layout.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout of the UI library. */
public class QLinearLayout extends LinearLayout {

    public QLinearLayout(Context context) {
        super(context);
    }

    public QLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
