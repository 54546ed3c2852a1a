package app.message;

import android.graphics.Bitmap;

/** Loads an image into the memory cache only (ImageRequest.getCacheKey). */
class FetchAction extends Action {
    FetchAction(ImageLoader picasso, ImageRequest2 request, boolean centerCrop, long tag, boolean noFade, String key) {
        super(picasso, null, false, request, centerCrop, tag, noFade, key);
    }

    @Override
    void complete(Bitmap bitmap) {
    }

    @Override
    void error() {
    }
}
