/*
 * Binds a RatingModel onto a QRatingBar under element type 7. While the model is dirty, bindView
 * applies visibility and, when visible, the score, then clears the flag so later binds skip the
 * view until markDirty is called.
 */
package app.resources;

import android.view.View;

import uilib.components.QRatingBar;

public class RatingElementBinder extends ElementBinder
{
    private RatingModel model;

    public RatingElementBinder(RatingModel model)
    {
        super(7, model);
        this.model = model;
    }

    @Override
    public void bindView(View view)
    {
        QRatingBar ratingBar = (QRatingBar) view;
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            if (visibility == View.VISIBLE)
            {
                ratingBar.setVisibility(View.VISIBLE);
                // Only the score is copied; the rating bar's enabled state is left as it is.
                ratingBar.setScore(model.getScore());
            }
            else if (visibility == View.INVISIBLE)
            {
                ratingBar.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                ratingBar.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }
    }

    public RatingModel getModel()
    {
        return model;
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }

}
