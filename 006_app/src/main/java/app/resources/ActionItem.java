package app.resources;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** One entry of an action menu dialog: an optional icon and its text. */
public class ActionItem extends ElementGroupModel {

    public ActionItem(Bitmap icon, CharSequence title) {
        super((short) 0x7704);
        if (icon != null) {
            elements[0] = new IconElementBinder(new IconModel(null, icon));
        }
        TextModel text = new TextModel();
        text.setText(title);
        elements[2] = new TextElementBinder(text);
    }

    public ActionItem(Drawable icon, CharSequence title) {
        this((Bitmap) null, title);
        setIcon(icon, null);
    }
}
