package app.message;

import android.graphics.Bitmap;

/** A synchronous load (ImageRequest.get): the hunter's result is returned to the caller. */
class BitmapRequest extends Action {
    BitmapRequest(ImageLoader picasso, ImageRequest2 request, boolean centerCrop, long tag, boolean noFade, String key) {
        super(picasso, null, false, request, centerCrop, tag, noFade, key);
    }

    @Override
    void complete(Bitmap bitmap) {
    }

    @Override
    void error() {
    }
}
