/*
 * Binds a ButtonModel onto a QButton. The constructor registers the binder under element type 2,
 * which ElementViewFactory turns into a QButton, and marks it clickable. bindView copies
 * visibility, enabled state and the model itself onto the widget only while the model's dirty flag
 * is set, then clears the flag. setModel and markDirty raise the flag so the next bind applies the
 * change.
 */
package app.resources;

import android.view.View;

import uilib.components.QButton;

public class ButtonElementBinder extends ElementBinder
{
    private ButtonModel model;

    public ButtonElementBinder(final ButtonModel model)
    {
        super(2, model);
        this.model = model;
        setClickable(true);
    }

    @Override
    public void bindView(View view)
    {
        QButton button = (QButton) view;
        // While the flag is clear the widget is left as it is, so repeated binds of an unchanged
        // model do no work.
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            if (visibility == View.VISIBLE)
            {
                button.setVisibility(View.VISIBLE);
                button.setModel(model);
                if (model.isEnabled())
                {
                    button.setEnabled(true);
                    button.setClickable(true);
                    button.setFocusable(true);
                }
                else
                {
                    button.setEnabled(false);
                    button.setClickable(false);
                    button.setFocusable(false);
                }
            }
            else if (visibility == View.INVISIBLE)
            {
                button.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                button.setVisibility(View.GONE);
            }
            // The flag is cleared even when visibility matches none of the three constants, so an
            // unknown value is dropped until the model is marked dirty again.
            model.setDirty(false);
        }
    }

    public ButtonModel getModel()
    {
        return model;
    }

    public void setModel(ButtonModel model)
    {
        this.model = model;
        this.model.setDirty(true);
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }
}
