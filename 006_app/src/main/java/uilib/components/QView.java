/*
 * Plain View subclass whose two constructors only hand the context and XML attributes to the
 * framework view.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** View of the UI library. */
public class QView extends View {

    public QView(Context context) {
        super(context);
    }

    public QView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
