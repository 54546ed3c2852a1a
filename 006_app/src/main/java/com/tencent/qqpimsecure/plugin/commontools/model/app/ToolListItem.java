package com.tencent.qqpimsecure.plugin.commontools.model.app;

import android.graphics.drawable.Drawable;

import com.tencent.qqpimsecure.model.AppDownloadTask;

import app.resources.ListItem;

/**
 * A row of the tools lists: a card row (type 257, card_item_layout / CardItemLayout) in MainPage
 * and RemoveCardPage, or a grid cell in CommonToolsPage.
 */
public class ToolListItem extends ListItem {
    public AppBaseCommonTool tool;
    public Drawable icon;
    public AppDownloadTask downloadTask;
    /** 0 add/download, 1 added tool, 2 removable card (CardItemLayout). */
    public int groupType;
    public int pending;
    public int progress;
    public int progressTotal;
    public int failCode;
    public int failExtra;
    public boolean isMoreItem;
    public String jumpData;

    public ToolListItem() {
        this((short) 257);
    }

    public ToolListItem(short type) {
        super(type);
    }
}
