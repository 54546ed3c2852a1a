/*
 * Binds a SwitchModel onto a QSwitchCheckBox under element type 4, marked clickable so that
 * ElementViewFactory attaches a listener which syncs the model from the widget on click. While the
 * model is dirty, bindView applies visibility, enabled, disable, auto-toggle and on state, then
 * clears the flag.
 */
package app.resources;

import android.view.View;

import uilib.components.QSwitchCheckBox;

public class SwitchElementBinder extends ElementBinder
{
    private SwitchModel model;

    public SwitchElementBinder(SwitchModel model)
    {
        super(4, model);
        this.model = model;
        setClickable(true);
    }

    @Override
    public void bindView(View view)
    {
        QSwitchCheckBox switchCheckBox = (QSwitchCheckBox) view;
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            if (visibility == View.VISIBLE)
            {
                switchCheckBox.setVisibility(View.VISIBLE);
                if (model.isEnabled())
                {
                    switchCheckBox.setEnabled(true);
                    switchCheckBox.setClickable(true);
                    switchCheckBox.setFocusable(true);
                }
                else
                {
                    switchCheckBox.setEnabled(false);
                    switchCheckBox.setClickable(false);
                    switchCheckBox.setFocusable(false);
                }
                // The separate disable flag goes to the widget's own setDisable, independent of
                // the enabled, clickable and focusable settings above.
                switchCheckBox.setDisable(model.isDisable());
                switchCheckBox.setAutoToggleOnClick(model.isAutoToggleOnClick());
                // Checked state is set last, after auto-toggle, so the widget shows the model's on
                // state at the end of each visible bind.
                switchCheckBox.setChecked(model.isSwitchOn());
            }
            else if (visibility == View.INVISIBLE)
            {
                switchCheckBox.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                switchCheckBox.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }
    }

    public SwitchModel getModel()
    {
        return model;
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }

}
