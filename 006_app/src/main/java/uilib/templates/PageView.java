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
}
