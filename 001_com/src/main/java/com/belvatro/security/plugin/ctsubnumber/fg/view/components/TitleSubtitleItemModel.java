/*
 * Element-group model for a two-text row, registered under type 276: the title binder sits in
 * element slot 2, the subtitle binder in slot 6, slots 1, 3, 4 and 5 are cleared and no icon is
 * set. Getters read through the binders' models, and setSubtitle changes text and style name
 * together for SLColorTextItemView to read on bind.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.resources.ElementGroupModel;
import app.resources.TextElementBinder;

import uilib.components.item.ItemModelFactory;

public class TitleSubtitleItemModel extends ElementGroupModel {

    private TextElementBinder titleText;
    private TextElementBinder subtitleText;

    public TitleSubtitleItemModel(String title, String subtitle) {
        super((short) 276);
        initTexts(title, subtitle);
    }

    /**
     * Called from the constructor only; titleText and subtitleText are assigned here, so the
     * getters depend on it having run.
     */
    private void initTexts(CharSequence title, CharSequence subtitle) {
        setRootModel(ItemModelFactory.getInstance().createRootModel());
        setIcon((Drawable) null, (Bitmap) null);
        elements[1] = null;

        titleText = new TextElementBinder(ItemModelFactory.getInstance().createTitleModel(title));
        elements[2] = titleText;
        elements[3] = null;
        elements[4] = null;
        elements[5] = null;

        subtitleText = new TextElementBinder(ItemModelFactory.getInstance().createSubtitleModel(subtitle));
        elements[6] = subtitleText;
    }

    public CharSequence getTitle() { return titleText.getModel().getText(); }
    public CharSequence getSubtitle() { return subtitleText.getModel().getText(); }
    /**
     * Text and style are stored together, so a bound view restyles and retexts the subtitle on its
     * next update.
     */
    public void setSubtitle(CharSequence text, String style) {
        subtitleText.getModel().setText(text);
        subtitleText.getModel().setStyleName(style);
    }
    public String getSubtitleStyle() { return subtitleText.getModel().getStyleName(); }
}
