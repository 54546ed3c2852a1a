/*
 * Puts the loaded bitmap into an ImageView, as its image or, when background is set, as its
 * background drawable. On failure it shows the error drawable in the same place.
 */
package app.message;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows the loaded image in an ImageView, as its image or (background) its background. */
class ViewAction extends Action {
    private final Drawable errorDrawable;
    /**
     * Density set on the bitmap before display; 0 or less keeps the bitmap's own density.
     */
    int density;
    boolean background;

    ViewAction(ImageLoader picasso, ImageView target, boolean keepStrong, ImageRequest2 request, boolean centerCrop,
            long tag, boolean noFade, Drawable errorDrawable, String key) {
        super(picasso, target, keepStrong, request, centerCrop, tag, noFade, key);
        this.errorDrawable = errorDrawable;
    }

    @Override
    void complete(Bitmap bitmap) {
        ImageView target = (ImageView) getTarget();
        if (target == null) {
            return;
        }
        if (density > 0) {
            bitmap.setDensity(density);
        }
        if (background) {
            // The BitmapDrawable takes the view's resources, so it is scaled for that screen's
            // density.
            target.setBackgroundDrawable(new BitmapDrawable(target.getContext().getResources(), bitmap));
        } else {
            target.setImageBitmap(bitmap);
        }
    }

    @Override
    void error() {
        ImageView target = (ImageView) getTarget();
        // With no error drawable, a failure leaves the view unchanged.
        if (target == null || errorDrawable == null) {
            return;
        }
        if (background) {
            target.setBackgroundDrawable(errorDrawable);
        } else {
            target.setImageDrawable(errorDrawable);
        }
    }
}
