/*
 * Binds a CheckBoxModel onto a QCheckBox registered as element type 5, which ElementViewFactory
 * builds as a QCheckBox with its touch area widened to the parent. While the model is dirty,
 * bindView applies visibility, enabled, checked and auto-toggle state, then clears the flag.
 * markDirty sets the flag again to force the next bind.
 */
package app.resources;

import android.view.View;

import uilib.components.QCheckBox;

public class CheckBoxElementBinder extends ElementBinder
{
    private CheckBoxModel model;

    public CheckBoxElementBinder(CheckBoxModel model)
    {
        super(5, model);
        this.model = model;
        setClickable(true);
    }

    @Override
    public void bindView(View view)
    {
        QCheckBox checkBox = (QCheckBox) view;
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            // Checked and auto-toggle state are applied only while visible. INVISIBLE and GONE
            // just hide the widget and leave its last state.
            if (visibility == View.VISIBLE)
            {
                checkBox.setVisibility(View.VISIBLE);
                if (model.isEnabled())
                {
                    checkBox.setEnabled(true);
                    checkBox.setClickable(true);
                    checkBox.setFocusable(true);
                }
                else
                {
                    checkBox.setEnabled(false);
                    checkBox.setClickable(false);
                    checkBox.setFocusable(false);
                }
                checkBox.setChecked(model.isChecked());
                checkBox.setAutoToggleOnClick(model.isAutoToggleOnClick());
            }
            else if (visibility == View.INVISIBLE)
            {
                checkBox.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                checkBox.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }
    }

    public CheckBoxModel getModel()
    {
        return model;
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }
}
