/*
 * List row view for an SNCallLogItemModel: the number as title, the formatted call time as
 * subtitle, and an icon and title color chosen by the entry's type. Colors and drawables come from
 * the resource helper returned by PiInstance.getResUtil(503), and the three child views are
 * created by the createLocation methods before binding.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.T9Search.util.CallTimeFormatter;
import com.belvatro.security.plugin.ctsubnumber.R;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

public class SNCallLogItemView extends QAbsListRelativeItem<SNCallLogItemModel> {
    private QImageView iconView;
    private QTextView titleView;
    private QTextView subtitleView;

    public SNCallLogItemView(Context context) {
        this(context, null);
    }

    public SNCallLogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void doUpdateUI(SNCallLogItemModel model) {
        titleView.setText(model.number);

        // CallTimeFormatter turns the stored time value into the subtitle text.
        String dateText = CallTimeFormatter.formatCallTime(model.date);
        subtitleView.setText(dateText);

        int redColor = PiInstance.getResUtil(503).getColor(R.color.a5);
        int blackColor = PiInstance.getResUtil(503).getColor(R.color.a2);
        PiInstance.getResUtil(503).getColor(R.color.a3);

        // Types 1 and 2 get their own icons with the blackColor title; type 3 gets its icon with
        // the redColor title; any other value falls back to a default icon with the blackColor
        // title.
        if (model.type == 1) {
            iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.b0));
            titleView.setTextColor(blackColor);
        } else if (model.type == 2) {
            iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.b4));
            titleView.setTextColor(blackColor);
        } else if (model.type == 3) {
            iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.b3));
            titleView.setTextColor(redColor);
        } else {
            iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.y));
            titleView.setTextColor(blackColor);
        }
    }

    /**
     * Creates the icon view that doUpdateUI fills on each bind.
     */
    protected View createLocation1View() {
        iconView = new QImageView(FrameContext.getContext());
        return iconView;
    }

    protected View createLocation3View() {
        titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
        // This initial color is replaced on every bind by the per-type color in doUpdateUI.
        titleView.setTextColor(PiInstance.getResUtil(503).getColor(R.color.am));
        return titleView;
    }

    protected View createLocation7View() {
        subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
        return subtitleView;
    }
}
