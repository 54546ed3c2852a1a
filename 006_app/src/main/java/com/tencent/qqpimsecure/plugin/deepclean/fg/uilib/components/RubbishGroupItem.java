package com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components;

import app.resources.IconModel;
import app.resources.ListItem;
import uilib.components.item.ItemStyle;

/**
 * Row of a rubbish group (item type 20, drawn by FlyDLTextItemView): icon, title, the selected
 * size as summary and the total size. type says which group it is (1 system, 2 APK, 3 software);
 * expanded while its detail rows are shown; removing while it is being cleaned away.
 */
public class RubbishGroupItem extends ListItem {
    private final IconModel iconModel;
    private CharSequence title;
    private CharSequence summary;
    private CharSequence sizeText;
    public int type;
    public boolean expanded;
    public boolean removing;

    public RubbishGroupItem(IconModel icon, CharSequence title, CharSequence summary, CharSequence sizeText) {
        super(TYPE_20);
        this.iconModel = icon;
        this.title = title;
        this.summary = summary;
        this.sizeText = sizeText;
        if (icon != null) {
            setIcon(icon.getIconDrawable());
        }
    }

    public IconModel getIconModel() {
        return iconModel;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public CharSequence getSizeText() {
        return sizeText;
    }

    public void setOnItemClickListener(ItemStyle listener) {
        setClickListener(listener);
    }
}
