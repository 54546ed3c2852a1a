/*
 * A list row holding three text values, set once in the constructor and read through getters; it
 * passes type -1 to ListItem and sets position -2.
 */
package app.resources;

import android.graphics.drawable.Drawable;

public class ThreeTextItem extends ListItem {
    private CharSequence firstText;
    /**
     * Always null here: the constructor clears it and this class has no setter.
     */
    private Drawable icon;
    private CharSequence secondText;
    private CharSequence thirdText;

    public ThreeTextItem(CharSequence firstText, CharSequence secondText, CharSequence thirdText) {
        super((short) -1);
        this.icon = null;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        setPosition(-2);
    }

    public CharSequence getFirstText() {
        return this.firstText;
    }

    public CharSequence getSecondText() {
        return this.secondText;
    }

    public CharSequence getThirdText() {
        return this.thirdText;
    }
}
