/*
 * Plain ImageView subclass; both constructors only hand the context and attributes on to the
 * framework view.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView of the UI library. */
public class QImageView extends ImageView {

    public QImageView(Context context) {
        super(context);
    }

    public QImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
