/*
 * Saves the loaded bitmap as a PNG file at path and reports either the path or an error to
 * callback; it has no view target.
 */
package app.message;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Loads an image, writes it as PNG to path and tells the callback (ImageRequest.intoCallback). */
class TagRequest extends Action {
    Callback2 callback;
    String path;

    TagRequest(ImageLoader picasso, ImageRequest2 request, boolean centerCrop, long tag, boolean noFade, String key) {
        super(picasso, null, false, request, centerCrop, tag, noFade, key);
    }

    @Override
    void complete(Bitmap bitmap) {
        boolean saved = false;
        // Parent folders are made first. A failed write deletes the partial file, and a null path
        // or a failed compress ends in onError.
        if (path != null) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                file.delete();
            }
        }
        if (callback != null) {
            if (saved) {
                callback.onSuccess(path);
            } else {
                callback.onError();
            }
        }
    }

    @Override
    void error() {
        if (callback != null) {
            callback.onError();
        }
    }
}
