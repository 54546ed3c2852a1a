package uilib.templates;

import android.content.Context;

import uilib.frame.BaseTemplate;

/** Template without bars: the page content fills the whole page. */
public class BlankTemplate extends BaseTemplate {

    public BlankTemplate(Context context) {
        super(context);
    }
}
