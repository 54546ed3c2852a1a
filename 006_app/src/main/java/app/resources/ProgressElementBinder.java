/*
 * Binds a ProgressModel onto a QProgressTextBarView under element type 6, marked clickable. While
 * the model is dirty, bindView applies visibility, bar type, text and progress, then clears the
 * flag; markDirty sets it again.
 */
package app.resources;

import android.view.View;

import uilib.components.QProgressTextBarView;

public class ProgressElementBinder extends ElementBinder
{
    private ProgressModel model;

    public ProgressElementBinder(ProgressModel model)
    {
        super(6, model);
        this.model = model;
        setClickable(true);
    }

    @Override
    public void bindView(View view)
    {
        QProgressTextBarView progressBar = (QProgressTextBarView) view;
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            if (visibility == View.VISIBLE)
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressTexBarType(model.getBarType());
                progressBar.setProgressText(model.getText());
                progressBar.setProgress(model.getProgress());
                // The light-move animation is started or stopped on every visible bind, so turning
                // the flag off in the model stops a running animation at the next bind.
                if (model.isLightMoveAnimated())
                {
                    progressBar.startLightMoveAnimation();
                }
                else
                {
                    progressBar.stopLightMoveAnimation();
                }
            }
            else if (visibility == View.INVISIBLE)
            {
                // Hiding the bar leaves the animation state as it was.
                progressBar.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                progressBar.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }

    }

    public ProgressModel getModel()
    {
        return model;
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }

}
