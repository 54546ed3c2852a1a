/*
 * Binds an IconModel onto an ImageView under element type 3, which ElementViewFactory creates as a
 * QIconFontView. While the model is dirty and not locked, bindView applies visibility and enabled
 * state and picks one image source, then clears the flag. markDirty raises the flag again.
 */
package app.resources;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import uilib.components.QIconFontView;

public class IconElementBinder extends ElementBinder
{
    private IconModel model;

    public IconElementBinder(IconModel model)
    {
        super(3, model);
        this.model = model;
    }

    @Override
    public void bindView(View view)
    {
        // a locked icon is never rebound
        if (model.isLocked())
        {
            return;
        }
        // Because the lock check comes first, a dirty flag set while the icon is locked survives
        // and is applied on the first bind after unlocking.
        if (model.isDirty())
        {
            int visibility = model.getVisibility();
            ImageView iconView = (ImageView) view;
            if (visibility == View.VISIBLE)
            {
                iconView.setVisibility(View.VISIBLE);
                iconView.setEnabled(model.isEnabled());
                SoftReference<Drawable> firSourceRef = model.getDrawableRef();
                // Sources are tried in this order: the icon font (only when the view is a
                // QIconFontView), the soft-referenced drawable if it has not been cleared, the
                // drawable, the bitmap, then the default drawable. If none is set, the view keeps
                // whatever image it had.
                if (model.getIconFont() != null && view instanceof QIconFontView)
                {
                    ((QIconFontView) view).setIconFont(model.getIconFont(), model.getIconFontColor(), model.getIconFontSize(), model.getWidth());
                }
                else if (firSourceRef != null && firSourceRef.get() != null)
                {
                    iconView.setImageDrawable(firSourceRef.get());
                }
                else if (model.getDrawable() != null)
                {
                    iconView.setImageDrawable(model.getDrawable());
                }
                else if (model.getBitmap() != null)
                {
                    iconView.setImageBitmap(model.getBitmap());
                }
                else if (model.getDefaultDrawable() != null)
                {
                    iconView.setImageDrawable(model.getDefaultDrawable());
                }
            }
            else if (visibility == View.INVISIBLE)
            {
                iconView.setVisibility(View.INVISIBLE);
            }
            else if (visibility == View.GONE)
            {
                iconView.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }
    }

    public IconModel getModel()
    {
        return model;
    }

    /**
     * Replaces the model without marking it dirty. The new model is applied at the next bind only
     * if its own flag is set or markDirty is called.
     */
    public void setModel(IconModel model)
    {
        this.model = model;
    }

    @Override
    public void markDirty()
    {
        model.setDirty(true);
    }
}
