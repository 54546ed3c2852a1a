/*
 * Binds a RadioModel onto a QRadioButton under element type 8. Unlike the other binders, it
 * installs an item listener on the model, which ElementItemView.onClick calls with the radio
 * widget when the row is clicked. With auto-toggle on, that listener flips the radio and stores
 * the new checked state in the model. bindView pushes the model back onto the widget while the
 * model is dirty.
 */
package app.resources;

import android.view.View;

import uilib.components.QRadioButton;

public class RadioElementBinder extends ElementBinder
{
    private RadioModel model;

    public RadioElementBinder(RadioModel model)
    {
        super(8, model);
        this.model = model;
        // The listener reads the model through RadioElementBinder.this. Its cast requires the view
        // passed in to be the QRadioButton from the same slot.
        this.model.setListener(new ItemModel.Listener()
        {
            @Override
            public void onClick(View view)
            {
                if (RadioElementBinder.this.model.isAutoToggleOnClick())
                {
                    QRadioButton radioButton = (QRadioButton) view;
                    radioButton.toggle();
                    RadioElementBinder.this.model.setChecked(radioButton.isChecked());
                }
            }
        });
    }

    @Override
    public void bindView(View view)
    {
        QRadioButton radio = (QRadioButton) view;
        // Enabled, checked and auto-toggle state are applied only while visible. The flag is
        // cleared after any visibility value.
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            if (visibility == View.VISIBLE)
            {
                radio.setVisibility(View.VISIBLE);
                if (model.isEnabled())
                {
                    radio.setEnabled(true);
                    radio.setClickable(true);
                    radio.setFocusable(true);
                }
                else
                {
                    radio.setEnabled(false);
                    radio.setClickable(false);
                    radio.setFocusable(false);
                }
                radio.setChecked(model.isChecked());
                radio.setAutoToggleOnClick(model.isAutoToggleOnClick());
            }
            else if (visibility == View.INVISIBLE)
            {
                radio.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                radio.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }
    }

    public RadioModel getModel()
    {
        return model;
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }

}
