/*
 * Reuses ToolPage's card list, filter and row taps unchanged; only the title in the template
 * differs.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;

import com.belvatro.security.R;

import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/** Page 7799299: the main page's cards in their shown order. */
public class ListPage extends ToolPage {

    public ListPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_list_page_title));
    }
}
