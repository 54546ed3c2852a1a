/*
 * Adds a single-line search field above ToolPage's list. Every edit trims the text and re-runs
 * ToolPage.show, which keeps only the cards whose title contains that text.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/** Page 7803144: the tool list with a search field that narrows it by title as one types. */
public class SearchPage extends ToolPage {

    public SearchPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_search_page_title));
    }

    @Override
    protected View createContentView() {
        // The superclass builds the list and its adapter and fills in all rows first, so show can
        // run from the first keystroke.
        View list = super.createContentView();
        EditText input = new EditText(mContext);
        input.setSingleLine(true);
        input.setHint(R.string.main_search_hint);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, a field of only spaces shows every card. The match is
                // case-sensitive, so "wifi" does not find "WiFi".
                show(s.toString().trim());
            }
        });
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The list below gets height 0 with weight 1,
        // so it fills whatever height the field leaves.
        layout.addView(input, new LinearLayout.LayoutParams(-1, -2));
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        return layout;
    }
}
