/*
 * Binds a TextModel onto a QTextView under element type 1. While the model is dirty, bindView
 * applies visibility, enabled state, colour, style, text and an optional drawable, then clears the
 * flag; markDirty sets it again. ElementViewFactory also reads the style name when it creates the
 * view.
 */
package app.resources;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import uilib.components.QTextView;

public class TextElementBinder extends ElementBinder
{
    private TextModel model;

    public TextElementBinder(TextModel model)
    {
        super(1, model);
        this.model = model;
    }

    @Override
    public void bindView(View view)
    {
        QTextView textView = (QTextView) view;
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            if (visibility == View.VISIBLE)
            {
                textView.setVisibility(View.VISIBLE);
                textView.setEnabled(model.isEnabled());
                // A colour of 0 keeps the view's current colour, so fully transparent black cannot
                // be set through the model.
                if (model.getTextColor() != 0)
                {
                    textView.setTextColor(model.getTextColor());
                }
                String textStyle = model.getTextStyleName();
                // A null style name keeps the current style, which may be the one given at
                // construction.
                if (textStyle != null)
                {
                    textView.setTextStyleByName(textStyle);
                }
                textView.setText(model.getText());
                Drawable drawable = model.getDrawable();
                if (drawable != null)
                {
                    // With non-empty text, the drawable becomes the background. With null or empty
                    // text, it is shown to the right of the text at its intrinsic size. A drawable
                    // removed from the model is not cleared from the view.
                    if (!TextUtils.isEmpty(model.getText()))
                    {
                        textView.setBackgroundDrawable(drawable);
                    }
                    else
                    {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                }
            }
            else if (visibility == View.INVISIBLE)
            {
                textView.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                textView.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }
    }

    public TextModel getModel()
    {
        return model;
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }

}
