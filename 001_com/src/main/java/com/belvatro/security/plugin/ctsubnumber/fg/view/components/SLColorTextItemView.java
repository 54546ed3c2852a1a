/*
 * List row view that binds a TitleSubtitleItemModel, showing its title in one text view and its
 * subtitle in another, and restyling the subtitle by the style name stored in the model on each
 * bind.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

public class SLColorTextItemView extends QAbsListRelativeItem<TitleSubtitleItemModel> {
    private QTextView titleView;
    private QTextView subtitleView;

    public SLColorTextItemView(Context context) {
        super(context);
    }

    public SLColorTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * titleView is assigned only here, so this must run before doUpdateUI.
     */
    protected View createLocation2View() {
        titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
        return titleView;
    }

    /**
     * subtitleView is assigned only here and restyled on every bind.
     */
    protected View createLocation7View() {
        subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
        return subtitleView;
    }

    @Override
    protected void doUpdateUI(TitleSubtitleItemModel item) {
        this.titleView.setText(item.getTitle());
        this.subtitleView.setText(item.getSubtitle());
        this.subtitleView.setTextStyleByName(item.getSubtitleStyle());
    }
}
